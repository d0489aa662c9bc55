/*
 * Keeps the "device" object of a child device online or offline message as a raw JsonObject, so
 * the connect state keys are read by the handler.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 子设备上线或下线消息
 */
public class TcpDeviceConnectMsg extends BaseMsg {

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
