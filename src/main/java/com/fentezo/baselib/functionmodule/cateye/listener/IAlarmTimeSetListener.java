/*
 * Single-method callback reporting the alarm time set outcome as a boolean flag.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IAlarmTimeSetListener{
    void onSetBack(boolean success);
}
