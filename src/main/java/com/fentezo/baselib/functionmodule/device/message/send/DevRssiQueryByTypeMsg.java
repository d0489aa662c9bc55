/*
 * Query message whose "device" payload is a caller-built JsonObject, as opposed to the array used
 * by DevRssiQueryByIdMsg.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevRssiQueryByTypeMsg extends BaseMsg {

    /**
     * Stored as passed, with no copy and no checks.
     */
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
