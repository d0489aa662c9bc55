/*
 * Reads a single DeviceRssiInfo from the "info" key rather than "device" or "device_list", so this
 * reply shape differs from the list-based RSSI reply.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoSensorDevRssiRespMsg extends BaseMsg {
    @Expose
    @SerializedName("info")
    private DeviceRssiInfo info;

    public DeviceRssiInfo getInfo() {
        return info;
    }

    public void setInfo(DeviceRssiInfo info) {
        this.info = info;
    }
}
