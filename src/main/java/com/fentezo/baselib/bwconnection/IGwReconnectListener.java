/*
 * Told when the gateway is logged in again and when its data has then been refreshed.
 */
package com.fentezo.baselib.bwconnection;

/**
 * @Description:网关重连刷新数据回调
 */
public interface IGwReconnectListener {
    void onDateRefreshSuccess(String fromId);

    void onReLoginGwSuccess(String lanMac); //重新登录网关回调
}
