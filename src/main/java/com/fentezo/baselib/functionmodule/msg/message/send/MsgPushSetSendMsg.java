/*
 * Outgoing request that carries push settings, such as the monthly limit switch and its bounds,
 * inside a config object the caller builds.
 */
package com.fentezo.baselib.functionmodule.msg.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/***
 * {
 * "type": "msg",
 * "config": {
 * "user_id": "user_0001",
 * "month_limit_switch": false,
 * "month_limit_min": 1,
 * "month_limit_max": 30,
 * "month_limit_number": 10
 * }
 * }
 */
public class MsgPushSetSendMsg extends BaseMsg {
    /**
     * The caller assembles the keys; nothing here checks names or ranges, so a misspelt key or an
     * out-of-range bound is sent exactly as written.
     */
    @Expose
    @SerializedName("config")
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
