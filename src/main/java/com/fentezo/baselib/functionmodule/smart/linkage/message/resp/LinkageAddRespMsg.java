/*
 * Reply to adding a linkage: Gson reads the linkage key of the response into a Linkage bean,
 * returned by getLinkage.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.resp;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @description 增加联动回复
 */

public class LinkageAddRespMsg extends BaseMsg {

    /**
     * Stays null when the reply carries no linkage key.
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
