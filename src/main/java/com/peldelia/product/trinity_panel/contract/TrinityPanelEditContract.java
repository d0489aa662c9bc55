/*
 * Defines the presenter (Ptr) and View pair for editing a trinity panel. The delete, edit, OTA and
 * update-status flow matches the fresh-air contract. Binding here links the panel to one child
 * device and reports the result to the View as a string instead of an id. The presenter can also
 * return the child devices the panel can be bound to.
 */
package com.peldelia.product.trinity_panel.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface TrinityPanelEditContract {

    public interface View extends IView {
        void onDeviceDelRequest();

        void onDeviceDel();

        void onEditCommitRequest();

        void onEditCommit();

        void onDeviceSupportOTAResp(boolean supportOTA);

        void onDeviceUpdateReq();

        void onDeviceUpdate(int deviceId, int newVersion, String url);

        void onCancelUpdateReq();

        void onCancelUpdateSuccess();

        void onQueryUpdateStatusReq();

        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdates);


        void onBindTrinityDevReq();
        /**
         * Success carries a string describing the binding rather than the bound device id.
         */
        void onBindTrinityChildDevSuccess(String bindStr);

        void onQueryTrinityBindDevReq();
        void onQueryTrinityBindDevSuccess(String bindStr);
    }


    public interface Ptr extends IPresenter {


        Device queryDevice(int deviceId);

        void deleteDevice(int deviceId);

        void editCommit(Device device);

        void toJudgeDeviceSupportOTA(Device device);

        void updateDevice(int deviceId);

        void cancelUpdate(int deviceId);

        void queryUpdateStatus(int deviceId);

        /**
         * Takes the chosen child id together with the candidate device list it was picked from.
         */
        void bindTrinityDevice(int trinityPanelDeviceId, int childDeviceId, List<Device> devices);

        /**
         * 查询三旋绑定的子设备信息
         * @param trinityPanelDeviceId
         */
        void queryTrinityBindDevice(int trinityPanelDeviceId);


        /**
         * Returns the child list synchronously instead of through a View callback, as queryDevice
         * does.
         */
        List<Device> queryAllChildDevice(int trinityPanelDeviceId);
    }
}
