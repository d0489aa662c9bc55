/*
 * Result of a single connect call, either the address or the failure cause, unlike the lasting
 * status listeners.
 */
package com.fentezo.baselib.bwconnection;

/**
 * @Description: 一次性连接服务器回调（区别与状态监听）
 */
public interface IConnectListener {
    void onConnectSuccess(String ip);

    void onConnectFailed(Throwable e);
}
