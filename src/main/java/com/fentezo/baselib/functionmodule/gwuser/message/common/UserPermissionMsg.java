package com.fentezo.baselib.functionmodule.gwuser.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Keeps the "user" payload as a raw JsonObject, so field names are not checked here.
 */
public class UserPermissionMsg  extends BaseMsg {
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
