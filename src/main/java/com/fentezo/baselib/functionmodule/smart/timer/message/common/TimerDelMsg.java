/*
 * Gson message body that holds timer ids under "timer_list". For ids 3 and 5 it serializes as
 * {"timer_list":[{"id":3},{"id":5}]}.
 */
package com.fentezo.baselib.functionmodule.smart.timer.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimerDelMsg extends BaseMsg {

    @Expose
    @SerializedName("timer_list")
    private List<TimerDelMsg.TimerDelInfo> timerDelInfoList;

    public List<TimerDelMsg.TimerDelInfo> getTimerDelInfoList() {
        return timerDelInfoList;
    }

    public void setTimerDelInfoList(List<TimerDelMsg.TimerDelInfo> timerDelInfoList) {
        this.timerDelInfoList = timerDelInfoList;
    }

    public static class TimerDelInfo {

        /**
         * An int field, so a parsed entry with no "id" reads as 0.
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
