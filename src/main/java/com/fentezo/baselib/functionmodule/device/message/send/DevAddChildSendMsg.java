/*
 * Message that carries a DeviceAddInfo under the JSON key "device", so the add request is that
 * bean's fields nested one level down.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceAddInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevAddChildSendMsg extends BaseMsg {

    /**
     * Null until setDeviceAddInfo is called; a null payload is left out of the JSON by default.
     */
    @Expose
    @SerializedName("device")
    private DeviceAddInfo deviceAddInfo ;

    public DeviceAddInfo getDeviceAddInfo() {
        return deviceAddInfo;
    }

    public void setDeviceAddInfo(DeviceAddInfo deviceAddInfo) {
        this.deviceAddInfo = deviceAddInfo;
    }

}
