/*
 * Message that sends one DeviceDelInfo, which Gson writes under the JSON key "device" next to any
 * fields inherited from BaseMsg.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceDelInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildDevDelSendMsg extends BaseMsg {

    /**
     * Stays null until setDeviceDelInfo is called, and Gson leaves null fields out unless
     * serializeNulls is on.
     */
    @Expose
    @SerializedName("device")
    private DeviceDelInfo deviceDelInfo;

    public DeviceDelInfo getDeviceDelInfo() {
        return deviceDelInfo;
    }

    public void setDeviceDelInfo(DeviceDelInfo deviceDelInfo) {
        this.deviceDelInfo = deviceDelInfo;
    }
}
