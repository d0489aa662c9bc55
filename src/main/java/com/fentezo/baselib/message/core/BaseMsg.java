/*
 * Holds the envelope fields shared by every request, response and report, mapped to JSON keys
 * through Gson annotations. Subclasses add their payload under their own key. The class is mostly
 * plain getters and setters: status reads as 0 when it is absent, and end stays nullable.
 */
package com.fentezo.baselib.message.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 报文公共部分（信封）。每条请求、响应、上报都带这些字段，具体业务内容由子类放在各自的键下。
 */
public class BaseMsg {

    /**
     * API版本号，固定 "0.1"
     */
    @Expose
    @SerializedName("api_version")
    private String apiVersion;
    /**
     * 应用编号，BaseMsgCreator 从 Config 取
     */
    @Expose
    @SerializedName("app_id")
    private String appId;
    /**
     * 消息ID，响应按它匹配请求
     */
    @Expose
    @SerializedName("msg_id")
    private String msgId;
    /**
     * 发送者：当前用户手机号，或网关MAC
     */
    @Expose
    @SerializedName("from")
    private String from;
    /**
     * 接收者：""表示服务器，否则为网关MAC
     */
    @Expose
    @SerializedName("to")
    private String to;
    @Expose
    @SerializedName("token")
    private String token;
    /**
     * 消息类别（模块），如 app_auth
     */
    @Expose
    @SerializedName("msg_class")
    private String msgClass;
    /**
     * 具体消息名称
     */
    @Expose
    @SerializedName("msg_name")
    private String msgName;
    /**
     * get / set / ping
     */
    @Expose
    @SerializedName("msg_type")
    private String msgType;
    /**
     * 响应状态码，0 表示成功；请求中不带（null 时不序列化）
     */
    @Expose
    @SerializedName("status")
    private Integer status;
    /**
     * 响应的错误描述，可无
     */
    @Expose
    @SerializedName("errMsg")
    private String errMsg;
    /**
     * 分包响应：0 表示后面还有包，1 或不带表示最后一包
     */
    @Expose
    @SerializedName("end")
    private Integer end;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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
     * 没有 status 字段时按成功(0)处理，与 BwBaseMsgListener 的 optInt("status", 0) 一致
     */
    public int getStatus() {
        // A response without a status key leaves the field null after Gson parsing, so this reads
        // 0 (success). A response with "status": 3 reads 3.
        return status == null ? 0 : status;
    }

    public void setStatus(int status) {
        // Autoboxes the int, so after this call status is present in the serialized message, even
        // when it is 0.
        this.status = status;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * null 表示响应中没有 end 字段（即最后一包）
     */
    public Integer getEnd() {
        // Returned boxed so callers can tell an absent end from 0. Unboxing it directly throws
        // NullPointerException for a response without end.
        return end;
    }

    /**
     * Takes an Integer so null can be set again, which leaves end out of the serialized message.
     */
    public void setEnd(Integer end) {
        this.end = end;
    }
}
