/*
 * Declares the view and presenter sides of the command edit and control screens. The presenter
 * saves, fetches and queries command lists and sends single commands; the view has a request
 * callback and a matching result callback for each of these operations.
 */
package com.peldelia.product.datatransport.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DTEditContract {

    interface View extends IView {

        void onSaveCmdListRequest();

        /**
         * Carries the saved and failed counts out of totalSize together with an overall success
         * flag.
         */
        void onSaveCmdList(int save, int failCount, int totalSize, boolean isSuc);

        void onGetCmdListRequest();

        void onGetCmdList(List<DeviceControlCmd> commands, boolean isSuc);

        void onControlDeviceReq(DeviceControlCmd bean);

        void onControlResp(String text, boolean isSuc);

        void onQueryCmdListReq();

        void onDBCmdList(List<DeviceControlCmd> result);
    }

    interface Ptr extends IPresenter {

        void saveCmdList(Device device, List<DeviceControlCmd> data);

        void getCmdList(int deviceType);

        void ControlDevice(final Device device, final DeviceControlCmd bean, final boolean isLongClick);

        /**
         * Unlike ControlDevice, takes a mediator device in addition to the target device.
         */
        void ControlDeviceWaitReport(final Device mediatorDevice, Device device, final DeviceControlCmd btnLongBean, boolean longClick);

        Device queryParentDevice(int deviceId);

        void queryCmdListFromDb(int deviceId);
    }
}
