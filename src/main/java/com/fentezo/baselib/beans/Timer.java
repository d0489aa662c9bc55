package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 定时信息实体类
 * A timer as the gateway reports it in timer_list. type 0 runs once on date at time, type 1
 * repeats at time on the weekdays of the repeat bit mask. state is "on" or "off". The instruction
 * list is stored separately (TimerInstruct rows by timerId).
 */
public class Timer {
    private Long autoId;
    @Expose
    @SerializedName("id")
    private int timerId;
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
    @SerializedName("create_time")
    private String createTime;
    @Expose
    @SerializedName("instruct_list")
    private List<TimerInstruct> timerInstructList;

    public Timer(Long autoId, int timerId, String timerName, int type, String date, String time,
                 int repeat, String state, String createTime) {
        this.autoId = autoId;
        this.timerId = timerId;
        this.timerName = timerName;
        this.type = type;
        this.date = date;
        this.time = time;
        this.repeat = repeat;
        this.state = state;
        this.createTime = createTime;
    }

    public Timer() {
    }

    /**
     * Derived from state: only the exact string "on" counts as enabled.
     */
    public boolean isEnable() {
        return "on".equals(state);
    }

    /**
     * Rewrites state to "on" or "off".
     */
    public void setEnable(boolean enable) {
        state = enable ? "on" : "off";
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<TimerInstruct> getTimerInstructList() {
        return timerInstructList;
    }

    public void setTimerInstructList(List<TimerInstruct> timerInstructList) {
        this.timerInstructList = timerInstructList;
    }
}
