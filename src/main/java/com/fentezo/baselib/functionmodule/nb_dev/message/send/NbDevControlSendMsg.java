/*
 * Outgoing message that wraps one NbDeviceStatusInfo, which Gson writes under the "device" key, to
 * describe the control to apply to an NB device.
 */
package com.fentezo.baselib.functionmodule.nb_dev.message.send;

import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * @UseCase: 结构体 -> 控制NB/设备
 */


public class NbDevControlSendMsg extends BaseMsg {

    /**
     * Left null until setStatusInfo is called.
     */
    @Expose
    @SerializedName(value = "device")
    private NbDeviceStatusInfo statusInfo;

    public NbDeviceStatusInfo getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(NbDeviceStatusInfo statusInfo) {
        this.statusInfo = statusInfo;
    }
}
