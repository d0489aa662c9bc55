/*
 * Single-method callback reporting whether setting the nickname succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeNickSetCallback {
    void onSetCallback(boolean success);
}
