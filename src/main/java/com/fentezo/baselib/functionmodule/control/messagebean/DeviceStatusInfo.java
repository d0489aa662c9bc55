/*
 * Pairs a device id with its status object. It is the same shape for commands, query results and
 * reports.
 */
package com.fentezo.baselib.functionmodule.control.messagebean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备状态：{"device_id": n, "device_status": {...}}。
 * 控制命令、状态查询结果和状态上报都用它；状态内容由 DeviceStatusParent 以原始 JsonObject 保存。
 */
public class DeviceStatusInfo extends DeviceStatusParent {

    @Expose
    @SerializedName("device_id")
    private int deviceId;

    /**
     * Gson uses this no-argument constructor, so deviceId stays 0 until the JSON sets it.
     */
    public DeviceStatusInfo() {
    }

    /**
     * The status object is handed to DeviceStatusParent, and only the id is kept in this class.
     */
    public DeviceStatusInfo(int deviceId, JsonObject deviceStatus) {
        super(deviceStatus);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
