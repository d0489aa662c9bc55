/*
 * Connection up and down events only, without message delivery.
 */
package com.fentezo.baselib.bwconnection;

/**
 * @Description: 连接状态监听
 */
public interface IStatusListener {
    void onConnected();
    void onDisconnected();
}
