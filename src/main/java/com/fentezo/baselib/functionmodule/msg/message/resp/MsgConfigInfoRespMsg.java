/*
 * Response whose config object Gson maps straight into a typed MsgConfig, unlike the balance
 * message, which keeps the same key as a raw JsonObject.
 */
package com.fentezo.baselib.functionmodule.msg.message.resp;

import com.fentezo.baselib.functionmodule.msg.messagebean.MsgConfig;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/***
 * {
 * "type": "msg",
 * "config": {
 * "balance": -1,
 * "month_limit_switch": false,
 * "month_limit_min": 1,
 * "month_limit_max": 32,
 * "sms_cost": 0.07,
 * "month_limit_number": 10,
 * "phone_number": "10000000000",
 * "sms_sign": "【示例签名】",
 * "sms_number": ["10000000000"],
 * "month_push_number": 0
 * }
 * }
 */
public class MsgConfigInfoRespMsg extends BaseMsg {

    /**
     * Stays null when the reply has no config key, so callers of getMsgConfig must check for null
     * before use.
     */
    @Expose
    @SerializedName("config")
    private MsgConfig msgConfig;

    public MsgConfig getMsgConfig() {
        return msgConfig;
    }

    public void setMsgConfig(MsgConfig msgConfig) {
        this.msgConfig = msgConfig;
    }
}
