package com.fentezo.baselib.functionmodule.gwuser.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sends the "user" object as raw JSON; callers build its fields themselves.
 */
public class GwAdminTransMsg  extends BaseMsg {

    @Expose
    @SerializedName("user")
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
