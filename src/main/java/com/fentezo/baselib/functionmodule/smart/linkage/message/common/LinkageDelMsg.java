/*
 * Carries a linkage deletion as Gson-mapped data: the linkage_list JSON array becomes a list of
 * LinkageDelInfo entries, each holding one linkage id.
 */
package com.fentezo.baselib.functionmodule.smart.linkage.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 删除联动的消息
 */

public class LinkageDelMsg extends BaseMsg {
    @SerializedName(value = "linkage_list")
    @Expose
    private List<LinkageDelInfo> linkageDelInfoList;

    public List<LinkageDelInfo> getLinkageDelInfoList() {
        return linkageDelInfoList;
    }

    public void setLinkageDelInfoList(List<LinkageDelInfo> linkageDelInfoList) {
        this.linkageDelInfoList = linkageDelInfoList;
    }

    /**
     * One array element; only the id key is mapped, into linkageId, which stays 0 when the key is
     * absent.
     */
    public static class LinkageDelInfo {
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
