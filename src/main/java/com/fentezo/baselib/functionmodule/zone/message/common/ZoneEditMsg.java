/*
 * One class serves the zone-edit request, its reply and the report, all wrapping a single "zone"
 * object. ZoneInfo holds the zone id, name, arm state, delay and a list of ZoneSensor entries.
 * Because id and delay are primitive ints, a parsed message lacking them reads 0. A sent message
 * always includes both, even if they were never set.
 */
package com.fentezo.baselib.functionmodule.zone.message.common;

import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 修改防区 zone_mgmt/zone_edit，请求、响应和上报共用
 */
public class ZoneEditMsg extends BaseMsg {
    @Expose
    @SerializedName("zone")
    private ZoneInfo zoneInfo;

    public ZoneInfo getZoneInfo() {
        return zoneInfo;
    }

    public void setZoneInfo(ZoneInfo zoneInfo) {
        this.zoneInfo = zoneInfo;
    }

    public static class ZoneInfo {
        /**
         * 0 if the "id" key is absent on parse, and always written on send.
         */
        @Expose
        @SerializedName("id")
        private int zoneId;
        @Expose
        @SerializedName("name")
        private String zoneName;
        /**
         * 防区布防状态
         */
        @Expose
        @SerializedName("state")
        private String state;
        /**
         * Also a primitive, so a value of 0 cannot tell "no delay" from "not given".
         */
        @Expose
        @SerializedName("delay")
        private int delay;
        /**
         * Null when the JSON has no "sensor_list" key, while an empty array gives an empty list.
         * Callers should test for both.
         */
        @Expose
        @SerializedName("sensor_list")
        private List<ZoneSensor> zoneSensorList;

        public int getZoneId() {
            return zoneId;
        }

        public void setZoneId(int zoneId) {
            this.zoneId = zoneId;
        }

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        /**
         * Returns the held list itself, so changes made through it alter this message.
         */
        public List<ZoneSensor> getZoneSensorList() {
            return zoneSensorList;
        }

        public void setZoneSensorList(List<ZoneSensor> zoneSensorList) {
            this.zoneSensorList = zoneSensorList;
        }
    }
}
