/*
 * Outgoing device update message that carries one device as a JsonObject under the device key. The
 * caller builds the object's contents, and this class only holds it for serialization.
 */
package com.fentezo.baselib.functionmodule.version.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUpdateReqSendMsg extends BaseMsg {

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
