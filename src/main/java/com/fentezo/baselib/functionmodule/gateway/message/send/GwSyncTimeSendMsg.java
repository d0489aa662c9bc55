package com.fentezo.baselib.functionmodule.gateway.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 同步网关时间 user_mgmt/time_sync
 */
public class GwSyncTimeSendMsg extends BaseMsg {
    /**
     * 格式 yyyy-MM-dd HH:mm:ss
     */
    @Expose
    @SerializedName("time")
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
