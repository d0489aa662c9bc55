/*
 * Maps a signal strength reply whose "device_list" array Gson turns into DeviceRssiInfo beans, one
 * per device.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DevRssiRespMsg extends BaseMsg {

    /**
     * Null when "device_list" is absent, empty for an empty array, so both cases need handling.
     */
    @Expose
    @SerializedName("device_list")
    private List<DeviceRssiInfo> deviceRssiInfos;

    public List<DeviceRssiInfo> getDeviceRssiInfos() {
        return deviceRssiInfos;
    }

    public void setDeviceRssiInfos(List<DeviceRssiInfo> deviceRssiInfos) {
        this.deviceRssiInfos = deviceRssiInfos;
    }
}
