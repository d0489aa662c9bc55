/*
 * Declares the edit screen's presenter operations and the view callbacks they answer with. Query,
 * delete, edit, OTA check, update, cancel and status query are all covered. Most asynchronous
 * operations have a paired callback: a request callback when the call starts and a result callback
 * when it finishes. Failures and timeouts go to the IView methods.
 */
package com.peldelia.product.adjust_light.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface AdjustLightEditContract {
    interface View extends IView {
        //查询调光驱动
        void onQueryAdjustDriversSuccess(String deviceAttr, List<Device> lightList);

        //设备删除
        void onDeviceDelRequest();
        void onDeviceDel();

        void onEditCommitRequest();
        //提交设备编辑
        void onEditCommit();

        /**
         * Answer to toJudgeDeviceSupportOTA. It is never called if the hardware version cannot be
         * obtained.
         */
        void onDeviceSupportOTAResp(boolean isSupport);

        //设备升级
        void onDeviceUpdateReq();
        /**
         * Carries the update result code and message as the SDK reports them, without
         * interpretation.
         */
        void onDeviceUpdate(int deviceId, int state, String desc);

        void onCancelUpdateReq();
        //取消升级
        void onCancelUpdateSuccess();


        void onQueryUpdateStatusReq();
        //查询升级状态
        void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceUpdateList);
    }

    interface Ptr extends IPresenter {
        //查询调光驱动
        Device queryDevice(int deviceId);
        /**
         * The result arrives through onQueryAdjustDriversSuccess together with the attribute that
         * was queried.
         */
        void queryAdjustDrivers(String deviceAttr);

        //设备删除
        void deleteDevice(int deviceId);

        //提交设备编辑
        void editCommit(Device device, List<Integer> deviceIds);

        void toJudgeDeviceSupportOTA(Device device);

        //设备升级
        void updateDevice(int deviceId);

        //取消设备升级
        void cancelUpdate(int deviceId);

        //查询升级状态
        void queryUpdateStatus(int deviceId);
    }
}
