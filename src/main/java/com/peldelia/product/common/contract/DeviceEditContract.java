/*
 * Presenter and view for editing one device, with the same update, delete and OTA operations as
 * the child device management contract. It has editCommit instead of a room listing. queryDevice
 * returns its result directly. Commits, deletion, updates, cancel and the OTA check answer through
 * request and result callbacks on the view.
 */
package com.peldelia.product.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DeviceEditContract {

    interface Ptr extends IPresenter {

        /**
         * Takes the whole edited Device, and the view is told through onEditCommitRequest and
         * onEditCommit.
         */
        void editCommit(Device device);

        void deleteDevice(int deviceId);

        Device queryDevice(int deviceId);

        void updateDevice(int deviceId);

        void queryUpdateStatus(int deviceId);

        void cancelUpdate(int deviceId);

        /**
         * 判断当前设备是否支持OTA升级
         *
         * @param device 设备
         */
        void toJudgeDeviceSupportOTA(Device device);
    }

    interface View extends IView {

        void onEditCommitRequest();

        void onEditCommit();

        void onDeviceDelRequest();

        void onDeviceDel();

        void onQueryUpdateStatusReq();

        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdate);

        void onDeviceUpdateReq();

        void onDeviceUpdate(int progress, int totalProgress, String msg);

        void onCancelUpdateReq();

        void onCancelUpdateSuccess();

        /**
         * 判断当前设备是否支持OTA升级
         *
         * @param isSupport 是否支持OTA 升级
         */
        void onDeviceSupportOTAResp(boolean isSupport);
    }
}
