/*
 * Adds to ISmartBase a check for whether the device supports timers.
 */
package com.fentezo.baselib.smart;

public interface ITimerSupport extends ISmartBase{
    boolean isSupportTimer();
}
