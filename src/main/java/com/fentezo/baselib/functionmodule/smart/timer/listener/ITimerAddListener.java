/*
 * Callback through which a timer-add result arrives as a Timer, extending IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.IRespListener;

public interface ITimerAddListener extends IRespListener {
    void onTimerAdd(Timer timer);
}
