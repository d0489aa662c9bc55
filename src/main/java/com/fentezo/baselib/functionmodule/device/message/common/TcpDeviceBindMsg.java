/*
 * Carries the "device" object of this bind message untyped as a JsonObject, so callers read or set
 * its keys directly by name.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TcpDeviceBindMsg extends BaseMsg {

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
