package com.fentezo.baselib.functionmodule.msg.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 门锁消息：在 BwMsgInfo 的基础上加门锁设备id、开锁用户和事件码（记录中的键为 "event"）
 */
public class BwDoorLockMsg extends BwMsgInfo {

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * 记录中可能没有 user
     */
    @Expose
    @SerializedName("user")
    private String user;

    @Expose
    @SerializedName("event")
    private int eventType;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
