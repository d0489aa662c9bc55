/*
 * Single-method callback reporting whether the doorbell light switch setting succeeded as a
 * boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * des   :门铃灯开关
 */
public interface IDoorbellLightSwitchListener {
    void onSettingCallback(boolean success);
}
