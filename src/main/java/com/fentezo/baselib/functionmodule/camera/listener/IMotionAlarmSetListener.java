/*
 * Reports whether switching the motion alarm succeeded, or onTimeout instead.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

public interface IMotionAlarmSetListener extends ITimeout {

    /**
     * @param success 设置是否成功
     */
    void onSettingCallback(boolean success);

}
