/*
 * Wraps a single Linkage bean under the JSON key linkage, alongside the fields inherited from
 * BaseMsg, for the linkage edit message.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.common;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @description 编辑联动消息
 */

public class LinkageEditMsg extends BaseMsg {
    /**
     * Mapped to and from the linkage key; stays null if that key is missing.
     */
    @SerializedName(value = "linkage")
    @Expose
    private Linkage linkage;

    public Linkage getLinkage() {
        return linkage;
    }

    public void setLinkage(Linkage linkage) {
        this.linkage = linkage;
    }
}
