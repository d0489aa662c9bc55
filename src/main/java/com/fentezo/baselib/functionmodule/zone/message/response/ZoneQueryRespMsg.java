/*
 * Carries one reply to a zone query. Gson fills zoneList from the "zone_list" array, mapping each
 * element onto a Zone.
 */
package com.fentezo.baselib.functionmodule.zone.message.response;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 防区查询的响应，可分包（见 end）
 */
public class ZoneQueryRespMsg extends BaseMsg {
    @Expose
    @SerializedName("zone_list")
    private List<Zone> zoneList;

    /**
     * Null if "zone_list" was absent. When replies are split, callers gather the lists across
     * messages.
     */
    public List<Zone> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<Zone> zoneList) {
        this.zoneList = zoneList;
    }
}
