package com.fentezo.baselib.functionmodule.smart.timer.message.send;

import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新建定时 timer_mgmt/timer_add
 */
public class TimerAddSendMsg extends BaseMsg {
    @Expose
    @SerializedName("timer")
    private TimerAddInfo timerAddInfo;

    public TimerAddInfo getTimerAddInfo() {
        return timerAddInfo;
    }

    public void setTimerAddInfo(TimerAddInfo timerAddInfo) {
        this.timerAddInfo = timerAddInfo;
    }

    /**
     * type 0:单次(date+time) 1:按周重复(repeat 位掩码)；state "on"/"off"
     */
    public static class TimerAddInfo {
        @Expose
        @SerializedName("name")
        private String timerName;
        @Expose
        @SerializedName("type")
        private int type;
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
