/*
 * Defines the presenter and view pair for a light module screen. The presenter offers synchronous
 * device lookups plus asynchronous delete, edit, OTA and child add or remove operations. For most
 * of these, the view first gets a "request started" callback and then a result callback.
 */
package com.peldelia.product.light_module.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface LightModuleContract {

    /**
     * The two query methods return their results directly. Every other method returns void and
     * answers only through View callbacks.
     */
    interface Ptr extends IPresenter{

        Device queryDevice(int deviceId);

        List<List<Device>> queryChildDeviceByLightModuleOfDevId(int devId);

        void deleteDevice(int deviceId);

        void editCommit(Device device);

        void toJudgeDeviceSupportOTA(Device device);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);

        void loadDeviceAdd(int devId, int addType, int listSort);

        void loadDeviceDel(int devId, int childId);

    }

    interface View extends IView {

        void onDeviceQueryReq();

        void onDeviceDelRequest();

        void onDeviceDel();

        void onEditCommitRequest();

        void onEditCommit();

        void onDeviceSupportOTAResp(boolean support);

        void onDeviceUpdateReq();

        void onDeviceUpdate(int devId, int updateStatus, String text);

        void onCancelUpdateReq();

        void onCancelUpdateSuccess();

        void onQueryUpdateStatusReq();

        /**
         * Receives the update entries exactly as the version module returned them for the queried
         * device.
         */
        void onQueryUpdateStatusSuccess(List<DeviceUpdate> list);

        void onLoadDeviceAddLoading();

        void onLoadDeviceAddSuccess(List<Device> devices, int addType);

        void onLoadDeviceDelLoading();

        void onLoadDeviceDelSuccess(int devId, int devType);
    }

}
