package com.fentezo.baselib.beans;

/**
 * 独立设备
 * An entry of the device management list: a device that is managed on its own rather than as a
 * child of the gateway. deviceType 0 is the gateway, 2 a background music device, 3 a camera and
 * 4 a cat eye. Gateway extends this class and keeps these values in its own JSON fields, so the
 * fields here are transient and never reach Gson.
 */
public class SingleDevice {
    private transient int deviceId;
    private transient String deviceName;
    private transient int deviceType;
    private transient String mac;

    public SingleDevice() {
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
