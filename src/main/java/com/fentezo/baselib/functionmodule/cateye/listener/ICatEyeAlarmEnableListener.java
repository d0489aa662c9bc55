/*
 * Single-method callback reporting whether the alarm-enable setting succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeAlarmEnableListener {
    void onSettingCallback(boolean success);
}
