/*
 * Callback whose onSetBack reports the alarm-mode set outcome as a boolean, unlike the
 * String-based IAlarmModeSetListener.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IAlarmModeSetListener_C {
    void onSetBack(boolean success);
}
