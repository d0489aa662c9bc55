package com.fentezo.baselib.functionmodule.msg.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 一条网关消息的公共部分：id、内容和时间（"yyyy-MM-dd HH:mm:ss"）。
 * 各类型的消息（报警、门锁、事件）继承它并加上自己的字段。
 * 排序时 id 大（新）的在前。
 */
public class BwMsgInfo implements Comparable<BwMsgInfo> {

    @Expose
    @SerializedName("id")
    private int msgId;

    @Expose
    @SerializedName("msg")
    private String msgContent;

    @Expose
    @SerializedName("time")
    private String timeStr;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    @Override
    public int compareTo(BwMsgInfo o) {
        return Integer.compare(o.msgId, msgId);
    }
}
