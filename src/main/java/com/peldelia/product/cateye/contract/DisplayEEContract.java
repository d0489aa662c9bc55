/*
 * Contract for the display settings of the EE-series cat eye. The presenter reads device info,
 * wakes the device, and sets the resolution mode, the screen brightness and the screen timeout.
 * The view receives a start notice, and each setting comes back with its value and a success flag.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface DisplayEEContract {

    /**
     * 视图模块接口
     */
    interface View extends IView {

        void onQuery();

        void onCatInfo(CatEyeEEDeviceInfo deviceInfo);

        /**
         * The wake state is an int code.
         */
        void onWakeUp(int wakeState);

        /**
         * One start notice is shared by all three display setters.
         */
        void onDisplaySetReq();

        /**
         * Echoes the requested modeId with a success flag.
         */
        void onResolutionSet(int modeId, boolean success);

        void onScreenBrightSet(int bright, boolean success);

        /**
         * The timeout is in seconds, matching the timeSec argument of setScreenTimeout.
         */
        void onScreenTimeoutSet(int timeSec, boolean success);
    }


    /**
     * 业务模块接口
     */
    interface Ptr extends IPresenter {
        // 获取猫眼信息
        void getCatEyeCE200DeviceInfo(String deviceId, int channel);
        // 唤醒猫眼设备
        void wakeUpCatEye(String deviceId, int channel, IWakeUpListener listener);
        // 设置屏幕分辨率
        void setResolution(String deviceId, int modeId);
        // 设置屏幕亮度
        void setScreenBright(String deviceId, int bright);
        // 设置屏幕自动关闭时间
        void setScreenTimeout(String deviceId, int timeSec);
    }
}
