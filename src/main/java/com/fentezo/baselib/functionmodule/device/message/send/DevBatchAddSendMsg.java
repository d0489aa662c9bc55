/*
 * Add message whose "device" payload is a raw JsonObject, so the caller builds the batch layout
 * itself before calling setDeviceAddInfo.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevBatchAddSendMsg extends BaseMsg {

    /**
     * Typed as JsonObject, unlike DeviceAddInfo in DevAddChildSendMsg, even though the getter and
     * setter share that name.
     */
    @Expose
    @SerializedName("device")
    private JsonObject deviceAddInfo;

    public JsonObject getDeviceAddInfo() {
        return deviceAddInfo;
    }

    public void setDeviceAddInfo(JsonObject jsonObject) {
        this.deviceAddInfo = jsonObject;
    }
}
