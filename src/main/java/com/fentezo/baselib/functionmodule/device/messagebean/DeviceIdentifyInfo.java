package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 只带设备id的设备标识，用于 device_del 的 device_list、波特率/指令查询的 "device" 等
 */
public class DeviceIdentifyInfo {
    @Expose
    @SerializedName("device_id")
    private int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
