/*
 * Binds the "device" object of a device edit message to a typed DeviceEditInfo bean, so edited
 * fields arrive through that bean's own Gson mappings.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备编辑消息
 */
public class DevEditMsg extends BaseMsg {
    /**
     * Left null if the incoming JSON has no "device" key.
     */
    @Expose
    @SerializedName("device")
    private DeviceEditInfo deviceEditInfo;

    public DeviceEditInfo getDeviceEditInfo() {
        return deviceEditInfo;
    }

    public void setDeviceEditInfo(DeviceEditInfo deviceEditInfo) {
        this.deviceEditInfo = deviceEditInfo;
    }
}
