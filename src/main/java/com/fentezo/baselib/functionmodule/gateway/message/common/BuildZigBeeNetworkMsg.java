/*
 * Message body that carries the gateway's ZigBee network details as raw JSON under the
 * network_info key, on top of the fields inherited from BaseMsg.
 */
package com.fentezo.baselib.functionmodule.gateway.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关组网完成消息实体类
 **/
public class BuildZigBeeNetworkMsg extends BaseMsg {

    @Expose
    @SerializedName(value = "network_info")
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
