/*
 * Lasting connection up and down events plus raw inbound text from the Netty layer.
 */
package com.fentezo.baselib.bwconnection;

/**
 * @Description: 连接状态监听
 */
public interface INettyStatusListener {
    void onConnected();
    void onDisconnected();
    void onMessage(String msg);
}
