/*
 * Device subtype that turns the "state" entry of a status JSON object into two flags, online and
 * light on, and reports a fixed product-type label.
 */
package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.IDeviceStatusParse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Light extends Device implements IDeviceStatusParse {
    private boolean onLine;
    private boolean lightOn;

    public boolean isOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public boolean isLightOn() {
        return lightOn;
    }

    public void setLightOn(boolean lightOn) {
        this.lightOn = lightOn;
    }

    @Override
    public void parseDeviceStatus(JsonObject statusObj) {
        JsonElement deviceStatus = statusObj.get("state");
        if (deviceStatus == null) {
            setOnLine(false);
            setLightOn(false);
        } else {
            String stateStr = deviceStatus.getAsString();
            if ("offline".equals(stateStr)) {
                setOnLine(false);
                setLightOn(false);
            } else {
                setOnLine(true);
                setLightOn("on".equals(stateStr));
            }
        }
    }

    @Override
    public String getProductType() {
        return "On/Off Light";
    }
}
