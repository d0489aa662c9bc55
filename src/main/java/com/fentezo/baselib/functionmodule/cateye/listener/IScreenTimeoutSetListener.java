/*
 * Single-method callback reporting whether the screen timeout setting succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface IScreenTimeoutSetListener{
    void onSetBack(boolean success);
}
