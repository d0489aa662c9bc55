/*
 * Single-method callback reporting whether the screen brightness setting succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * des   :观察者
 */
public interface IScreenBrightnessSetListener{
    void onSetBack(boolean success);
}
