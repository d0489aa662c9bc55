/*
 * Shared timeout hook inherited by the request-style listeners in this package.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

/**
 * 超时回调
 */
public interface ITimeout {
    void onTimeout();
}
