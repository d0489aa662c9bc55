/*
 * A message bean, extending BaseMsg, that carries a power record query's payload as a raw Gson
 * JsonObject under the JSON key "device", so the payload's fields are not fixed by a Java type.
 */
package com.fentezo.baselib.functionmodule.power.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 耗电记录消息bean
 */
public class PowerRecordQueryMsg
        extends BaseMsg {
    @Expose
    @SerializedName("device")
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return this.jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
