/*
 * Callback reporting a timer switch as a timer id and a boolean open state, extending
 * IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ITimerSwitchListener extends IRespListener {
    void onTimerSwitch(int timerId, boolean isOpen);
}
