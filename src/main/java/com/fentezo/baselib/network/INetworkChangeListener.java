package com.fentezo.baselib.network;

/**
 * 网络变化的监听
 */
public interface INetworkChangeListener {
    /**
     * 网络连接断开
     */
    void onNetOff();

    /**
     * 网络变化
     *
     * @param type
     */
    void onNetChange(NetWorkUtils.NetworkType type);
}
