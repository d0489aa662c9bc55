/*
 * Single-method callback reporting whether the screen resolution setting succeeded as a boolean.
 */
package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * des   :观察者
 */
public interface IScreenResolutionSetListener{
    void onSetBack(boolean success);
}
