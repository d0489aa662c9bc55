/*
 * Gson-mapped zone switch request, written as JSON shaped as {"zone":{"id":n}} once an AimZone
 * with zoneId n is set.
 */
package com.fentezo.baselib.functionmodule.zone.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoneSwitchSendMsg extends BaseMsg {

    /**
     * If no AimZone is set, this stays null and the zone id has no value to write into the JSON.
     */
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
     * Separate from the reply's AimZone, though both map the same "id" key.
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
