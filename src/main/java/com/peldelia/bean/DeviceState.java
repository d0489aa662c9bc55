/*
 * Pairs a device id with its status as a JSONObject. setDeviceStatus keeps the given object
 * itself, so later changes to that object show through getDeviceStatus.
 */
package com.peldelia.bean;

import org.json.JSONObject;

/**
 * 设备状态model
 */
public class DeviceState {
    private int deviceId;

    private JSONObject deviceStatus;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public JSONObject getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(JSONObject deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
