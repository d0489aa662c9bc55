/*
 * Models a linkage as parsed from JSON: its id, name, on/off state, mode, delay and creation time,
 * plus the conditions under "origin", the results under "link" and a timer under "timer". The
 * enable flag is not stored on its own but follows the state string, which isEnable reads and
 * setEnable writes.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 联动信息实体类
 */
public class Linkage {
    private Long autoId;
    @Expose
    @SerializedName("id")
    private int linkageId;
    @Expose
    @SerializedName("name")
    private String linkageName;
    @Expose
    @SerializedName("state")
    private String state;
    @Expose
    @SerializedName("mode")
    private int TimeMode;
    @Expose
    @SerializedName("delay")
    private int delay;
    @Expose
    @SerializedName("create_time")
    private String createTime;
    @Expose
    @SerializedName("origin")
    private List<LinkageCondition> conditions;
    @Expose
    @SerializedName("link")
    private List<LinkageResult> results;
    @Expose
    @SerializedName("timer")
    private LinkageTimer linkageTimer;
    private boolean enable;

    /**
     * conditions, results and linkageTimer are not parameters, so they stay null until their
     * setters run.
     */
    public Linkage(Long autoId, int linkageId, String linkageName, String state, int timeMode, int delay, String createTime) {
        this.autoId = autoId;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.state = state;
        // The field's capital T keeps the parameter from shadowing it, so no "this." is needed.
        TimeMode = timeMode;
        this.delay = delay;
        this.createTime = createTime;

    }

    public Linkage(){}

    public boolean isEnable()
    {
        // Recomputed from state on every call, so the result also reflects setState. Only the
        // exact string "on" gives true; null, "off", "ON" or any other value gives false.
        enable = "on".equals(state);
        return enable;
    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
        // Writes state as well as enable, so a later isEnable call or JSON output sees the change;
        // for example, setEnable(false) leaves state as "off".
        if(enable)
        {
            state = "on";
        }
        else
        {
            state = "off";
        }
    }

    public List<LinkageCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<LinkageCondition> conditions) {
        this.conditions = conditions;
    }

    public List<LinkageResult> getResults() {
        return results;
    }

    public void setResults(List<LinkageResult> results) {
        this.results = results;
    }

    public LinkageTimer getLinkageTimer() {
        return linkageTimer;
    }

    public void setLinkageTimer(LinkageTimer linkageTimer) {
        this.linkageTimer = linkageTimer;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(int linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getTimeMode() {
        return TimeMode;
    }

    public void setTimeMode(int timeMode) {
        TimeMode = timeMode;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
