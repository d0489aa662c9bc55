/*
 * Reports whether motion detection is on, or onTimeout when unanswered.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface IMotionAlarmStatusListener extends ITimeout {

    /**
     * @param motionOpen 动态侦测的开关
     */
    void onMotionDetection(boolean motionOpen);

}
