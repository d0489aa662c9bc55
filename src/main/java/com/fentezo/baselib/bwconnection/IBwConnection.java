/*
 * Contract for the long connection: lifecycle (connect, reConnect, disconnect, release), keyed
 * registration of status and report listeners, and sending in which each message's reply reaches
 * an IMsgListener or ends in a timeout. Messages go out either as a BaseMsg or as a raw JSONObject
 * carrying its own msg_id.
 */
package com.fentezo.baselib.bwconnection;

import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.core.BaseMsg;

import org.json.JSONObject;

/**
 * @Description:云端连接接口
 */
public interface IBwConnection {

    void connect(IConnectListener connectListener);

    void connect(String host, int port, IConnectListener connectListener);

    void reConnect();

    void disconnect();

    boolean isConnected();

    /**
     * After release, connect must be called again before any send.
     */
    void release();

    /**
     * 添加连接状态监听
     */
    void addStatusListener(String key, BwConnectionStatusListener connectListener);

    void removeStatusListener(String key);

    /**
     * 添加主动上报消息监听，如过滤场景添加
     */
    void addMsgReportListener(String msgName,  IReportListener listener);

    /**
     * 获取消息上报监听
     */
    IReportListener getMsgReportListener(String msgName);

    /**
     * 移除主动上报消息监听
     */
    void removeMsgReportListener(String msgName);

    /**
     * 设置网关重连监听
     */
    void setGwReconnectListener(IGwReconnectListener gwReconnectListener);

    void sendMsg(BaseMsg msg, IMsgListener msgCallbackListener, int timeoutMillis);

    void sendMsg(BaseMsg msg, IMsgListener msgCallbackListener);

    void sendMsg(JSONObject jsonObject, IMsgListener msgCallbackListener, int timeoutMillis);

}
