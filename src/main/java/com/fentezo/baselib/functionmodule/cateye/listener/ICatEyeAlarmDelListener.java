/*
 * Single-method callback reporting whether an alarm deletion succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeAlarmDelListener {
    void onDelete(boolean success);
}
