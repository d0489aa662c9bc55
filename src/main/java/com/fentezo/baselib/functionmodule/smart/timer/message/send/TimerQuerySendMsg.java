/*
 * Gson request body that names timers by id under "timer_list", with the same shape as
 * TimerDelMsg's list.
 */
package com.fentezo.baselib.functionmodule.smart.timer.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimerQuerySendMsg extends BaseMsg {
    // {"timer_list":[{"id":10}]}
    @Expose
    @SerializedName("timer_list")
    private List<TimerInfo> timerInfoList;

    public List<TimerInfo> getTimerInfoList() {
        return timerInfoList;
    }

    public void setTimerInfoList(List<TimerInfo> timerInfoList) {
        this.timerInfoList = timerInfoList;
    }

    public static class TimerInfo {

        /**
         * A primitive int, so an entry whose id was never set is written as {"id":0}.
         */
        @Expose
        @SerializedName("id")
        private int timerId;

        public int getTimerId() {
            return timerId;
        }

        public void setTimerId(int timerId) {
            this.timerId = timerId;
        }
    }
}
