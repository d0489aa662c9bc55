/*
 * Gson response message that keeps "version_info" as a raw JsonArray, so whoever calls
 * getVersionArray parses each element.
 */
package com.fentezo.baselib.functionmodule.version.message;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonArray;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HardVersionRespMsg extends BaseMsg {

    /**
     * This is the same key as in the list-typed version message, but no element type is applied
     * here.
     */
    @SerializedName("version_info")
    @Expose
    private JsonArray versionArray;

    public JsonArray getVersionArray() {
        return versionArray;
    }

    public void setVersionArray(JsonArray versionArray) {
        this.versionArray = versionArray;
    }
}
