/*
 * Gson-mapped reply to a zone switch, read from JSON shaped as {"zone":{"id":n}}, where n becomes
 * AimZone.zoneId.
 */
package com.fentezo.baselib.functionmodule.zone.message.response;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoneSwitchRespMsg extends BaseMsg {

    @Expose
    @SerializedName("zone")
    private AimZone zone;

    public AimZone getZone() {
        return zone;
    }

    public void setZone(AimZone zone) {
        this.zone = zone;
    }

    /**
     * Nested holder needed because the id sits one object level below the message root in the
     * JSON.
     */
    public static class AimZone {
        @Expose
        @SerializedName("id")
        private int zoneId;

        public int getZoneId() {
            return zoneId;
        }

        public void setZoneId(int zoneId) {
            this.zoneId = zoneId;
        }
    }

}
