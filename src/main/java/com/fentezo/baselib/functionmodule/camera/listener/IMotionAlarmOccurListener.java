package com.fentezo.baselib.functionmodule.camera.listener;

/**
 * No timeout. It is registered once for all cameras, and cmd names the one raising the alarm.
 */
public interface IMotionAlarmOccurListener  {

    /**
     * @param cmd 发生报警的设备 : cmd
     */
    void onMotionAlarmOccur(String cmd);


}
