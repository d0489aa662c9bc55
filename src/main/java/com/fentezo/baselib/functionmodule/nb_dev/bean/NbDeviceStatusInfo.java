package com.fentezo.baselib.functionmodule.nb_dev.bean;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusParent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * NB 独立设备的状态：{"serialNum": "...", "device_status": {...}}。
 * NB 设备不挂在网关下，用序列号而不是设备id标识。
 */
public class NbDeviceStatusInfo extends DeviceStatusParent {

    @Expose
    @SerializedName("serialNum")
    private String serialNum;

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }
}
