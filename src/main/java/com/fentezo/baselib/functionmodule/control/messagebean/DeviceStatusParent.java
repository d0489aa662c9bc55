/*
 * Abstract base holding a device_status object as a raw JsonObject, so subclasses inherit the
 * field and its JSON mapping without fixing its keys.
 */
package com.fentezo.baselib.functionmodule.control.messagebean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class DeviceStatusParent {

    @Expose
    @SerializedName("device_status")
    private JsonObject deviceStatus;

    /**
     * Leaves deviceStatus null until it is set; the other constructor stores the given object as
     * is, without copying it.
     */
    public DeviceStatusParent() {
    }

    public DeviceStatusParent(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public JsonObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JsonObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
