/*
 * Contract for the incoming-call screen. The presenter gives the record URL, ends the call, loads
 * cat eyes and locally bound door locks, and runs door unlocking as two steps: fetching an unlock
 * code, then opening. The view receives the preview ids, control results, lists and per-sequence
 * unlock results.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.net.URL;
import java.util.List;

public interface InCallContract {

    /**
     * 视图模块接口
     */
    interface View extends IView {

        /**
         * Supplies the call id and device id that closeCall takes later.
         */
        void onPreview(String callId, String deviceId);

        void onDeviceControlReq();

        /**
         * The device control result is an int type code.
         */
        void onDeviceControl(int type);

        void onCatEyeList(List<CatEye> catEyes);

        void onAllDoorLock(List<Device> devices);

        void onGetBindDoorLock(Device device);

        /**
         * The sequence number ties each result to the getDoorLockCodeToOpen and openDoorLock calls
         * made with the same sequence. A failure also names the device.
         */
        void onDoorLockOpenSuccess(int sequence);

        void onDoorLockOpenTimeout(int sequence);

        void onDoorLockOpenFailed(int sequence, String deviceId);
    }


    /**
     * 业务模块接口
     */
    interface Ptr extends IPresenter {
        // 获取录像地址
        URL getRecordUrl(String deviceId, String codeType);
        // 关闭电话
        void closeCall(String deviceId, String callId);
        // 获取猫眼列表
        void getCatEyeList();
        // 查询本地已绑定门锁列表
        List<Device> queryAllDoorLock();
        // 查询绑定门锁信息
        Device queryBindLock(String dbId);
        // 获取门锁开锁代码
        void getDoorLockCodeToOpen(int sequence, String dbId);
         // 开门
        void openDoorLock(int sequence);
    }
}
