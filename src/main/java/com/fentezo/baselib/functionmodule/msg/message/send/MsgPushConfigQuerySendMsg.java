/*
 * Outgoing request whose config object the caller builds as a JsonObject, for example holding
 * page_index and page_size, which is then written under the key config.
 */
package com.fentezo.baselib.functionmodule.msg.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/***
 * {
 * "type":"msg",
 * "config":{
 *      "page_index":1,
 *      "page_size":10
 * }
 * }
 */
public class MsgPushConfigQuerySendMsg extends BaseMsg {
    /**
     * Stays null until setJsonData is called, so the caller must set it before the message is
     * sent.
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
