/*
 * Message that carries a LoadDeviceAddInfo under the JSON key "device"; it has the same shape as
 * DevAddChildSendMsg but a different payload bean.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.LoadDeviceAddInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevAddLightModuleSendMsg extends BaseMsg {

    /**
     * Null until set; Gson then omits "device" unless serializeNulls is on.
     */
    @Expose
    @SerializedName("device")
    private LoadDeviceAddInfo loadDeviceAddInfo;

    public LoadDeviceAddInfo getLoadDeviceAddInfo() {
        return loadDeviceAddInfo;
    }

    public void setLoadDeviceAddInfo(LoadDeviceAddInfo loadDeviceAddInfo) {
        this.loadDeviceAddInfo = loadDeviceAddInfo;
    }
}
