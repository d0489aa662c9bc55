/*
 * Gson bean for one device's serial settings: baud, parity bit and stop bit, keyed by "device_id".
 * It has only plain get/set pairs with no range checks. Every field is an int that starts at 0, so
 * an unset value is sent as 0 rather than left out.
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceBaudInfo {

    @Expose
    @SerializedName("device_id")
    private int deviceId;
    @Expose
    @SerializedName("baud")
    private int baud;
    /**
     * Stored as a raw int under "parity_bit"; this class does not check or convert its meaning.
     */
    @Expose
    @SerializedName("parity_bit")
    private int parityBit;
    @Expose
    @SerializedName("stop_bit")
    private int stopBit;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getBaud() {
        return baud;
    }

    public void setBaud(int baud) {
        this.baud = baud;
    }

    public int getParityBit() {
        return parityBit;
    }

    public void setParityBit(int parityBit) {
        this.parityBit = parityBit;
    }

    public int getStopBit() {
        return stopBit;
    }

    public void setStopBit(int stopBit) {
        this.stopBit = stopBit;
    }
}
