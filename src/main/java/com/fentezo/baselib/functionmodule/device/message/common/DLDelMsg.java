/*
 * Wraps the "device" JSON object as an untyped JsonObject on top of the shared base message,
 * leaving key lookup and validation to the code that reads or fills it.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DLDelMsg extends BaseMsg {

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
