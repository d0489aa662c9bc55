package com.fentezo.baselib.functionmodule.smart.linkage.message.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 开关联动：linkage_mgmt/linkage_edit 中 "linkage" 只带 id 和 state
 */
public class LinkageOnOffState {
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
