/*
 * Single-method callback reporting whether a reboot request succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeRebootListener {
    void onRebootCallback(boolean success);
}
