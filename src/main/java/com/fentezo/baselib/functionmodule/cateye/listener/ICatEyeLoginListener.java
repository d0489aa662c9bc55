/*
 * Single-method callback reporting whether login succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeLoginListener {
    void onLogin(boolean success);
}
