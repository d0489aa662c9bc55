package com.fentezo.baselib.functionmodule.smart.timer.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 开关定时：timer_mgmt/timer_edit 只带 id 和 state
 */
public class TimerSwitchMsg extends BaseMsg {
    @Expose
    @SerializedName("timer")
    private TimerSwitchInfo timerSwitchInfo;

    public TimerSwitchInfo getTimerSwitchInfo() {
        return timerSwitchInfo;
    }

    public void setTimerSwitchInfo(TimerSwitchInfo timerSwitchInfo) {
        this.timerSwitchInfo = timerSwitchInfo;
    }

    public static class TimerSwitchInfo {
        @Expose
        @SerializedName("id")
        private int id;
        /**
         * "on" / "off"
         */
        @Expose
        @SerializedName("state")
        private String state;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
