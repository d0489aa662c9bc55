/*
 * No-argument callback for a wake-up event; it carries no result data.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IWakeUpListener {
    void onWakeUp();
}
