/*
 * Result of one connect or reconnect attempt at the Netty level, either the address or the failure
 * cause.
 */
package com.fentezo.baselib.bwconnection;

/**
 * @Description: 一次性连接服务器回调
 */
public interface INettyConnectListener {
    void onConnectSuccess(String ip);
    void onConnectFailed(Throwable e);
}
