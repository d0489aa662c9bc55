package com.fentezo.baselib.functionmodule.smart.timer.message.resp;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 定时查询 timer_mgmt/timer_query 的响应，可分包（见 end）
 */
public class TimerQueryRespMsg extends BaseMsg {
    @Expose
    @SerializedName("timer_list")
    private List<Timer> timerList;

    public List<Timer> getTimerList() {
        return timerList;
    }

    public void setTimerList(List<Timer> timerList) {
        this.timerList = timerList;
    }
}
