/*
 * Binds the "device" object of a serial baud rate setting message to a typed DeviceBaudInfo bean,
 * which Gson fills by its own field mappings.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 串口波特率设置信息
 */
public class DevBaudSetMsg extends BaseMsg {

    /**
     * Gson fills this only from the "device" key; if that key is absent or null, the getter
     * returns null, so callers must check before reading baud values.
     */
    @Expose
    @SerializedName("device")
    private DeviceBaudInfo deviceBaudInfo;

    public DeviceBaudInfo getDeviceBaudInfo() {
        return deviceBaudInfo;
    }

    public void setDeviceBaudInfo(DeviceBaudInfo deviceBaudInfo) {
        this.deviceBaudInfo = deviceBaudInfo;
    }
}
