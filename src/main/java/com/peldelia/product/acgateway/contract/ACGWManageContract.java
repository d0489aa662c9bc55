/*
 * Declares the presenter and view for managing an air-conditioner gateway: reading its child
 * devices or one device, deleting, editing, creating a room, sending control commands and handling
 * firmware updates. The numbered comments give the update flow: first check whether the gateway
 * software supports OTA, then query whether it is updating and how far it has got. updateDevice
 * and cancelUpdate start or stop an update. Most presenter actions have View callbacks for the
 * request and for its result, such as onDeviceUpdate with status, progress and version.
 */
package com.peldelia.product.acgateway.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface ACGWManageContract {

    interface Ptr extends IPresenter{

        List<Device> queryAllChildDevice(int pId);

        Device queryDevice(int deviceId);

        void toJudgeDeviceSupportOTA(Device device); //①判断网关是否新的软件支持OTA

        void queryUpdateStatus(int deviceId); //②查询网关是否处于升级OTA,升级进度状态

        void deleteDevice(int pcId);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void controlACExt(DeviceStatusInfo cmd);

        void createRoome(String roomName,Device gatewayInfo);

        void editCommit(Device device);

        void editBatchInfo(Device device);
    }

    interface View extends IView {
        void onDeviceSupportOTAResp(boolean isSupport);
        void onQueryUpdateStatusReq();
        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdateList);
        void onDeviceUpdateReq();
        void onDeviceUpdate(int status, int progress, String version);
        void onDeviceDelRequest();
        void onDeviceDel();
        void onCancelUpdateReq();
        void onCancelUpdateSuccess();
        void onControlSuccess();
        void onControl();
        void onCreateRoomLoading();
        void onCreateRoomSuccess(String roomName);
        void onEditCommitRequest();
        void onEditCommit();
    }

}
