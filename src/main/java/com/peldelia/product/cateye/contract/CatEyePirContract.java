/*
 * Contract for the motion-alarm settings of a cat eye. The presenter reads device info and alarm
 * settings, arms or disarms alarms, and sets the sensitivity, type and time window. The view
 * receives the current settings and the switch state, along with start notices and commit results.
 */
package com.peldelia.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CatEyePirContract {

    /**
     * 视图模块契约
     */
    interface View extends IView {

        void onQuery();

        /**
         * Delivers the stored settings as one CatEyeAlarmParam.
         */
        void onAlarmSettings(CatEyeAlarmParam param);

        void onAlarmSwitch(boolean open);

        void onAlarmSwitchReq();

        void onAlarmParamCommitReq();

        /**
         * Echoes the same six values passed to setAlarmParam: sensitivity, type, and the start and
         * end hour and minute of the window.
         */
        void onAlarmParamCommit(int sensitivity, int type, int startHour, int startMin, int endHour, int endMin);
    }


    /**
     * 业务模块契约
     */
    interface Ptr extends IPresenter {
        // 获取猫眼信息
        void getCateEyeDeviceInfo(String deviceId);
        // 获取设置的报警参数信息
        void getAlarmSettings(String deviceId);
        // 布防撤防报警消息通知
        void enableAlarm(String deviceId, boolean open);
        // 设置报警灵敏度和报警范围
        void setAlarmParam(String deviceId, int sensitivity, int type, int startHour, int startMin, int endHour, int endMin);
    }
}
