/*
 * Callback for timer deletion that receives a List of Integer values, extending IRespListener.
 */
package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface ITimerDelListener extends IRespListener {
    void onDelSuccess(List<Integer> list);
}
