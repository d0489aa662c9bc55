package com.fentezo.baselib.functionmodule.smart.timer.message.common;

import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 修改定时 timer_mgmt/timer_edit，请求、响应和上报共用
 */
public class TimerEditMsg extends BaseMsg {
    @Expose
    @SerializedName("timer")
    private TimerEditInfo timerEditInfo;

    public TimerEditInfo getTimerEditInfo() {
        return timerEditInfo;
    }

    public void setTimerEditInfo(TimerEditInfo timerEditInfo) {
        this.timerEditInfo = timerEditInfo;
    }

    /**
     * 上报中没带的字段保持默认值：type -1、repeat 0、字符串 null
     */
    public static class TimerEditInfo {
        @Expose
        @SerializedName("id")
        private int timerId;
        @Expose
        @SerializedName("name")
        private String timerName;
        @Expose
        @SerializedName("type")
        private int type = -1;
        @Expose
        @SerializedName("date")
        private String date;
        @Expose
        @SerializedName("time")
        private String time;
        @Expose
        @SerializedName("repeat")
        private int repeat;
        @Expose
        @SerializedName("state")
        private String state;
        @Expose
        @SerializedName("instruct_list")
        private List<TimerInstruct> timerInstructList;

        public int getTimerId() {
            return timerId;
        }

        public void setTimerId(int timerId) {
            this.timerId = timerId;
        }

        public String getTimerName() {
            return timerName;
        }

        public void setTimerName(String timerName) {
            this.timerName = timerName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getRepeat() {
            return repeat;
        }

        public void setRepeat(int repeat) {
            this.repeat = repeat;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<TimerInstruct> getTimerInstructList() {
            return timerInstructList;
        }

        public void setTimerInstructList(List<TimerInstruct> timerInstructList) {
            this.timerInstructList = timerInstructList;
        }
    }
}
