package com.fentezo.baselib.functionmodule.smart.timer.message.resp;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新建定时 timer_mgmt/timer_add 的响应和上报
 */
public class TimerAddRespMsg extends BaseMsg {
    /**
     * 网关分配了定时id后的完整定时
     */
    @Expose
    @SerializedName("timer")
    private Timer timer;

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }
}
