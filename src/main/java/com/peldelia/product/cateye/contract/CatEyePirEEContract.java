/*
 * Contract for the alarm settings of the EE-series cat eye. The presenter reads device info, wakes
 * the device and sets arming, mode, scene, duration, tone, volume and the range parameters. Most
 * results come back to the view with the value that was set and a success flag. The mode result
 * instead has separate success and failure callbacks.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CatEyePirEEContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        /**
         * The query start notice comes before onCatInfo delivers the CatEyeEEDeviceInfo.
         */
        void onQuery();

        void onCatInfo(CatEyeEEDeviceInfo info);

        /**
         * The wake state is an int code delivered through the View. wakeUpCatEye itself reports to
         * the IWakeUpListener passed in.
         */
        void onWakeUp(int state);

        void onAlarmSwitch(boolean open);

        /**
         * onAlarmSetReq is the single start notice that the setting calls below share.
         */
        void onAlarmSetReq();

        /**
         * Each of these result callbacks echoes the value that was sent, paired with a success
         * flag.
         */
        void onAlarmVolumeSetBack(int volume, boolean success);

        void onAlarmTimeSetBack(int time, boolean success);

        /**
         * The mode is a string. Success returns that mode, while failure carries a message
         * instead.
         */
        void onAlarmModeSetBack(String mode);

        void onAlarmModeSetFailure(String msg);

        void onAlarmSceneSetBack(int scene, boolean success);

        void onAlarmToneSetBack(int tone, boolean success);
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {
        // 获取猫眼报警参数信息
        void getCatEyeCE200DeviceInfo(String deviceId, int channel);
        // 唤醒猫眼
        void wakeUpCatEye(String deviceId, int channel, IWakeUpListener listener);
        // 布防撤防报警
        void enableAlarm(String deviceId, boolean enable);
        // 设置布防模式
        void setAlarmMode(String deviceId, String mode);
        // 设置应用场景
        void setAlarmScene(String deviceId, int scene);
        // 设置报警时长
        void setAlarmTime(String deviceId, int time);
        // 设置报警铃声
        void setAlarmTone(String deviceId, int tone);
        // 设置报警范围参数
        void setAlarmParam(String deviceId, int sensitivity, int type, int startHour, int startMin, int endHour, int endMin);
        // 设置音量大小
        void setAlarmVolume(String deviceId, int volume);
    }
}
