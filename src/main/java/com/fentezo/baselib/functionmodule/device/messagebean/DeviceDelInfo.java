/*
 * Payload that ChildDevDelSendMsg sends under "device": a device id and a light address, both ints
 * starting at 0 and always written, even when never set.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 子设备删除
 */
public class DeviceDelInfo {

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * Sent as "light_addr":0 when it is not set, because primitives are never omitted.
     */
    @Expose
    @SerializedName("light_addr")
    private int lightAddr;//< 灯地址

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getLightAddr() {
        return lightAddr;
    }

    public void setLightAddr(int lightAddr) {
        this.lightAddr = lightAddr;
    }
}
