/*
 * Keeps the "device" object of a bind or unbind info message as a raw JsonObject, so the
 * bind-specific keys are read by whoever handles the message.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备绑定或解绑信息
 */
public class DevBindInfoMsg extends BaseMsg {
    @Expose
    @SerializedName("device")
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
