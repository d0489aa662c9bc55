/*
 * Carries the "device" object of a bind or unbind message untyped as a JsonObject, so the same
 * class can hold either direction's payload without extra fields.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设备绑定或解绑消息
 */
public class DevBindMsg extends BaseMsg {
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
