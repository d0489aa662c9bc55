/*
 * Message that sends a DeviceIdentifyInfo under the JSON key "device"; apart from the field name
 * it matches DevBaudQuerySendMsg.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevCmdQuerySendMsg extends BaseMsg {

    /**
     * Null until setDevice is called; Gson skips null fields by default.
     */
    @Expose
    @SerializedName("device")
    private DeviceIdentifyInfo device;

    public DeviceIdentifyInfo getDevice() {
        return device;
    }

    public void setDevice(DeviceIdentifyInfo device) {
        this.device = device;
    }
}
