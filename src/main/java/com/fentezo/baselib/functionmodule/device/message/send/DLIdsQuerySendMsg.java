/*
 * Query message whose "device" payload is a free-form JsonObject, so the caller that calls
 * setJsonData decides its keys.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DLIdsQuerySendMsg extends BaseMsg {

    /**
     * Any JsonObject is accepted as is; nothing here checks its contents.
     */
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
