/*
 * Keeps the "device" object of this id query reply as a raw JsonObject, so the reply fields are
 * pulled out by key name.
 */
package com.fentezo.baselib.functionmodule.device.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DLIdQueryRespMsg extends BaseMsg {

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
