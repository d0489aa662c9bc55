/*
 * Single-method callback reporting the alarm volume set outcome as a boolean flag.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IAlarmVolumeSetListener{
    void onSetBack(boolean success);
}
