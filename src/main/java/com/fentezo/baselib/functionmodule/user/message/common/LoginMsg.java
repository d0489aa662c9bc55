/*
 * Message body that carries the user object as a raw Gson tree under the "user" key.
 */
package com.fentezo.baselib.functionmodule.user.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginMsg extends BaseMsg {
    /**
     * Kept as a JsonObject, not a typed bean, so any user fields pass through unchanged in both
     * directions.
     */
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
