/*
 * Holds a linkage's on/off state for the switch message, nesting a LinkageOnOffState object under
 * the JSON key linkage next to the BaseMsg fields.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @description 联动开关消息
 */

public class LinkageSwitchMsg extends BaseMsg {
    @SerializedName(value = "linkage")
    @Expose
    private LinkageOnOffState linkageState;

    public LinkageOnOffState getLinkageState() {
        return linkageState;
    }

    public void setLinkageState(LinkageOnOffState linkageState) {
        this.linkageState = linkageState;
    }
}
