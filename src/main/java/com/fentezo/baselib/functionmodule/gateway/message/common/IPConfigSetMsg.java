/*
 * Request body for setting gateway IP parameters, carrying them as raw JSON under the gateway key
 * alongside BaseMsg's fields.
 */
package com.fentezo.baselib.functionmodule.gateway.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 设置网关IP消息实体类
 **/
public class IPConfigSetMsg extends BaseMsg {

    /**
     * The parameters are an untyped JsonObject, so no bean limits which fields are sent. The query
     * reply decodes the same gateway key into an IPConfigBean instead.
     */
    @Expose
    @SerializedName(value = "gateway")
    private JsonObject jsonData;

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }

    public JsonObject getJsonData() {
        return jsonData;
    }
}
