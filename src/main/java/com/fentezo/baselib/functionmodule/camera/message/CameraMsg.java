/*
 * Defines a message type that extends BaseMsg and carries an arbitrary Gson JsonObject payload,
 * which is left unparsed.
 */
package com.fentezo.baselib.functionmodule.camera.message;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CameraMsg extends BaseMsg {
    @SerializedName("info")
    @Expose
    private JsonObject jsonData;

    public JsonObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JsonObject jsonData) {
        this.jsonData = jsonData;
    }
}
