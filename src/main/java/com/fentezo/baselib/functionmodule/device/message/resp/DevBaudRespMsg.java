/*
 * Binds the "device" object of a baud rate reply to a DeviceBaudInfo bean, the same type the baud
 * setting request uses, so values can be compared directly.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevBaudRespMsg extends BaseMsg {
    /**
     * Null if the reply has no "device" key.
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
