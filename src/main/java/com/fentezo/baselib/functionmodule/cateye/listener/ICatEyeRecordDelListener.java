/*
 * Single-method callback reporting whether a record deletion succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeRecordDelListener {
    void onDelete(boolean success);
}
