package com.fentezo.baselib.functionmodule.device.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备信号强度：device_rssi_query 的 device_list 项、no_sensor_device_rssi_query 的 info。
 * 查询里用 device_id，上报里用 deviceId，两种写法都能解析
 */
public class DeviceRssiInfo {
    @Expose
    @SerializedName(value = "device_id", alternate = {"deviceId"})
    private int deviceId;
    /**
     * 信号强度 dBm
     */
    @Expose
    @SerializedName("rssi")
    private int rssi;
    @Expose
    @SerializedName("mac")
    private String mac;
    /**
     * 上一跳节点的MAC
     */
    @Expose
    @SerializedName("neighbor")
    private String neighbor;
    /**
     * 0:上一跳是网关 1:上一跳是路由设备
     */
    @Expose
    @SerializedName(value = "neighbor_type", alternate = {"neighborType"})
    private int neighborType;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getNeighbor() {
        return neighbor;
    }

    public void setNeighbor(String neighbor) {
        this.neighbor = neighbor;
    }

    public int getNeighborType() {
        return neighborType;
    }

    public void setNeighborType(int neighborType) {
        this.neighborType = neighborType;
    }
}
