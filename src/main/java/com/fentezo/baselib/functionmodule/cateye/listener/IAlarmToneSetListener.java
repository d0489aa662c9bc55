/*
 * Single-method callback reporting the alarm tone set outcome as a boolean flag.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IAlarmToneSetListener{
    void onSetBack(boolean success);
}
