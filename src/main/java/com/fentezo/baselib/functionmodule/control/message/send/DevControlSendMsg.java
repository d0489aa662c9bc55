/*
 * Outgoing control message that reuses the DeviceStatusInfo bean under the device key, so a
 * control request has the same shape as a status entry.
 */
package com.fentezo.baselib.functionmodule.control.message.send;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 控制设备发送的消息对象
 */
public class DevControlSendMsg extends BaseMsg {

    /**
     * With Gson's default settings a null value is left out, so the device key is then missing
     * from the JSON.
     */
    @Expose
    @SerializedName("device")
    private DeviceStatusInfo  statusInfo;

    public DeviceStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(DeviceStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
