/*
 * Hardware version reply that keeps version_info as a raw JsonArray. DbVersionRespMsg, by
 * contrast, decodes the same key into Version objects.
 */
package com.fentezo.baselib.functionmodule.version.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardVersionRespMsg extends BaseMsg {

    @Expose
    @SerializedName("version_info")
    private JsonArray versionArray;

    public JsonArray getVersionArray() {
        return versionArray;
    }

    public void setVersionArray(JsonArray versionArray) {
        this.versionArray = versionArray;
    }
}
