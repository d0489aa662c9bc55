/*
 * Binds the "device" object of a child device delete reply to a typed DeviceDelInfo bean, filled
 * by that bean's own Gson mappings.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceDelInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChildDevDelRespMsg extends BaseMsg {

    /**
     * Null when the reply carries no "device" key, so the getter result must be checked first.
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
