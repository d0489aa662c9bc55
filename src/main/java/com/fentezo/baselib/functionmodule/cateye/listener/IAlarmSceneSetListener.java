/*
 * Single-method callback reporting the alarm scene set outcome as a boolean flag.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IAlarmSceneSetListener{
    void onSetBack(boolean success);
}
