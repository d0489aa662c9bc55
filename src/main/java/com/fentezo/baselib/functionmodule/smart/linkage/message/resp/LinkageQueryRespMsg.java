/*
 * Reply to a linkage query: Gson reads the linkage_list JSON array into a list of Linkage beans,
 * keeping array order.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.resp;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 联动查询回复
 */

public class LinkageQueryRespMsg extends BaseMsg {
    /**
     * Null, not empty, when the reply omits linkage_list; an empty array gives an empty list.
     */
    @SerializedName(value = "linkage_list")
    @Expose
    private List<Linkage> linkageList;

    public List<Linkage> getLinkageList() {
        return linkageList;
    }

    public void setLinkageList(List<Linkage> linkageList) {
        this.linkageList = linkageList;
    }
}
