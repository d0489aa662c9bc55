/*
 * Device-joined report: the BaseMsg envelope plus a Device object serialized under the "device"
 * key, the same key DeviceInfoReportMsg uses for its payload.
 */
package com.fentezo.baselib.message.report;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备入网上报 device_mgmt/device_report
 */
public class DeviceReportMsg extends BaseMsg {
    /**
     * 新入网设备的完整信息
     */
    @Expose
    @SerializedName("device")
    private Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
