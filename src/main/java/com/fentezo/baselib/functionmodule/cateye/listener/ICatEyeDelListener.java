/*
 * Single-method callback reporting whether a deletion succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeDelListener {
    void onDelCallback(boolean success);
}
