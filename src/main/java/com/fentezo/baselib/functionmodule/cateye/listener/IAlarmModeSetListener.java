/*
 * Response callback extending IRespListener whose single method receives the alarm-mode set result
 * as a String, not a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IAlarmModeSetListener extends IRespListener{
    void onSetBack(String success);

}
