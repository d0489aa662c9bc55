/*
 * Request message that sends device_list as a raw Gson JsonArray, so the caller fills the entries,
 * such as the ids to query, before serialization.
 */
package com.fentezo.baselib.functionmodule.control.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 通过设备ID获取设备最新状态
 */
public class GetDevStatusByIdMsg extends BaseMsg {

    @Expose
    @SerializedName("device_list")
    private JsonArray jsonData;

    public JsonArray getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonArray jsonData) {
        this.jsonData = jsonData;
    }
}
