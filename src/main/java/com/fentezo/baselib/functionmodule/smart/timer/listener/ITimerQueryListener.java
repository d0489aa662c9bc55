/*
 * Callback for timer queries. Each onGetTimerList call carries a List of Timer objects plus an
 * isLast flag, extending IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface ITimerQueryListener extends IRespListener {
    void onGetTimerList(List<Timer> list, boolean isLast);
}
