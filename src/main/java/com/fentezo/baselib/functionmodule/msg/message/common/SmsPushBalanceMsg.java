/*
 * Wraps the config object of an SMS balance reply as a raw JsonObject under the key config, so
 * fields such as balance are read from it by the caller rather than mapped here.
 */
package com.fentezo.baselib.functionmodule.msg.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/***
 * {
 * "type": "msg",
 * "config": {
 *      "balance":100,
 *      "month_limit_switch":true,
 *      "month_limit_min":1,
 *      "month_limit_max":32,
 *      "sms_cost":0.07,
 *      "month_limit_number":10,
 *      "recharge":10,
 *      "user_left":1
 * }
 * }
 */
public class SmsPushBalanceMsg extends BaseMsg {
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
