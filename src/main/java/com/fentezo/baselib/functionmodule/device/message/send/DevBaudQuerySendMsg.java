/*
 * Message that sends a DeviceIdentifyInfo under the JSON key "device" to pick which device the
 * query is about.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevBaudQuerySendMsg extends BaseMsg {

    /**
     * Null until setDeviceInfo is called, and a null value is dropped from the output by default.
     */
    @Expose
    @SerializedName("device")
    private DeviceIdentifyInfo deviceInfo;

    public DeviceIdentifyInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceIdentifyInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
