/*
 * Reply to a gateway IP query, which Gson decodes into message header fields plus an IPConfigBean
 * under the gateway key. Unlike the other messages here, it does not extend BaseMsg and declares
 * the header fields itself. Its fields carry no @Expose, so they are read only when Gson is not
 * limited to exposed fields.
 */
package com.fentezo.baselib.functionmodule.gateway.message.response;

import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.google.gson.annotations.SerializedName;

/**
 * 获取网关IP消息返回实体类
 **/
public class IPConfigRespMsg {
    /**
     * API版本号
     */
    @SerializedName("api_version")
    private String apiVersion;
    /**
     * 具体消息的ID
     */
    @SerializedName("msg_id")
    private String msgId;
    /**
     * 消息类别
     */
    @SerializedName("msg_class")
    private String msgClass;
    /**
     * 具体消息的名称
     */
    @SerializedName("msg_name")
    private String msgName;
    /**
     * 消息类型
     */
    @SerializedName("msg_type")
    private String msgType;
    /**
     * IP参数信息
     */
    @SerializedName("gateway")
    private IPConfigBean gateway;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * The msg_id string comes back as sent, which lets a caller match this reply to its request.
     */
    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgClass() {
        return msgClass;
    }

    public void setMsgClass(String msgClass) {
        this.msgClass = msgClass;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * Gson leaves this null when the reply has no gateway object. Its type is the one
     * IGatewayGetNetListener.onGetSuccess accepts.
     */
    public IPConfigBean getGateway() {
        return gateway;
    }

    /**
     * Mainly for Gson-style population and tests, since the other fields are also set one by one.
     */
    public void setGateway(IPConfigBean gateway) {
        this.gateway = gateway;
    }
}
