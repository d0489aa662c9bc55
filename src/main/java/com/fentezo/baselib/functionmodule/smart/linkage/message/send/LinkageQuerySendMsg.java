/*
 * Request for querying linkages: each LinkageInfo names one linkage id, and the list is sent as
 * the linkage_list array of id objects.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 联动查询发送消息
 */

public class LinkageQuerySendMsg extends BaseMsg {
    @SerializedName(value = "linkage_list")
    @Expose
    private List<LinkageInfo> linkageInfoList;

    public List<LinkageInfo> getLinkageInfoList() {
        return linkageInfoList;
    }

    public void setLinkageInfoList(List<LinkageInfo> linkageInfoList) {
        this.linkageInfoList = linkageInfoList;
    }

    /**
     * One element of linkage_list, written as an object with a single id key; for example
     * linkageId 5 becomes {"id":5}.
     */
    public static class LinkageInfo {
        @SerializedName(value = "id")
        @Expose
        private int linkageId;

        public int getLinkageId() {
            return linkageId;
        }

        public void setLinkageId(int linkageId) {
            this.linkageId = linkageId;
        }
    }
}
