/*
 * Callback that hands over a single Timer's information, extending IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.IRespListener;

public interface ITimerInfoListener extends IRespListener {
    void onTimerInfo(Timer timer);
}
