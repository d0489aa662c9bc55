package com.fentezo.baselib.functionmodule.msg.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 事件消息：在 BwMsgInfo 的基础上加事件类型（记录中的键为 "event_type"）
 */
public class BwEventMsg extends BwMsgInfo {

    @Expose
    @SerializedName("event_type")
    private int eventType;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
