/*
 * Query message that sends a raw JsonArray under "device_list", so the caller shapes each element.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DevRssiQueryByIdMsg extends BaseMsg {

    /**
     * Null until setJsonArray is called; an empty array is still written as [].
     */
    @Expose
    @SerializedName("device_list")
    private JsonArray jsonArray;

    public JsonArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JsonArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
