/*
 * Builds a zone query that sends "zone_list" as Zone objects picking the zones to fetch.
 */
package com.fentezo.baselib.functionmodule.zone.message.send;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 防区查询 zone_mgmt/zone_query
 */
public class ZoneQuerySendMsg extends BaseMsg {
    /**
     * 空列表表示查询全部防区
     */
    @Expose
    @SerializedName("zone_list")
    private List<Zone> zoneSummaryList;

    /**
     * Null and empty differ here. An empty list is written as [], which per the field note asks
     * for all zones; null leaves the key out.
     */
    public List<Zone> getZoneSummaryList() {
        return zoneSummaryList;
    }

    public void setZoneSummaryList(List<Zone> zoneSummaryList) {
        this.zoneSummaryList = zoneSummaryList;
    }
}
