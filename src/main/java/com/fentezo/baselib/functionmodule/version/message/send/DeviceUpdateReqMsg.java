/*
 * Outgoing device update message whose device key carries a JsonArray of entries built by the
 * caller. DeviceUpdateReqSendMsg puts a single JsonObject under the same key.
 */
package com.fentezo.baselib.functionmodule.version.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUpdateReqMsg extends BaseMsg{

    @Expose
    @SerializedName("device")
    private JsonArray jsonArray;

    public JsonArray getJsonArray() {
        return jsonArray;
    }

    public void setJsonArray(JsonArray jsonArray) {
        this.jsonArray = jsonArray;
    }
}
