/*
 * Single-method callback receiving update progress as an int value.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

public interface ICatEyeUpdateCallback {
    void onUpdate(int progress);
}
