/*
 * Per-request callback: one or more reply parts, onFailed when not connected, or onTimeout.
 */
package com.fentezo.baselib.bwconnection;

public interface IMsgListener {
    /**
     * 消息响应回调以及服务器消息上报
     */
    void onReceiveMessage(String msg);

    /**
     * 请求失败，一般消息发送的时候异常处理
     */
    void onFailed(String msgId, String errMsg) ;

    /**
     * 请求超时
     */
    void onTimeout();
}
