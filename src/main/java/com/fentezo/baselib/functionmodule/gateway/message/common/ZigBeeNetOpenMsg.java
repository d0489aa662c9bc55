/*
 * Message body that asks the gateway to let new ZigBee devices join, with one field for how long
 * joining stays open.
 */
package com.fentezo.baselib.functionmodule.gateway.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设置ZigBee允许加网消息实体类
 **/
public class ZigBeeNetOpenMsg extends BaseMsg {
    /**
     * 允许加网保持时间
     */
    @Expose
    @SerializedName("time")
    private int openKeepTime;

    public int getOpenKeepTime() {
        return openKeepTime;
    }

    /**
     * The value is serialized under the time key. As a primitive int, it is 0 if never set, and
     * that 0 is still written out.
     */
    public void setOpenKeepTime(int openKeepTime) {
        this.openKeepTime = openKeepTime;
    }
}
