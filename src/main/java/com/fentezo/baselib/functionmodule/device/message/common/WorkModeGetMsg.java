/*
 * Holds the "device" object of a gateway work mode query as an untyped JsonObject, so the query or
 * reply fields are read by key.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询网关工作模式信息
 */
public class WorkModeGetMsg extends BaseMsg {

    @Expose
    @SerializedName("device")
    private JsonObject jsonInfo;

    public JsonObject getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(JsonObject jsonInfo) {
        this.jsonInfo = jsonInfo;
    }
}
