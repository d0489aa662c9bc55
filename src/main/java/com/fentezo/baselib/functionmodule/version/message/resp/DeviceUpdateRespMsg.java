/*
 * Device update reply carrying an int update_state and the device entry as an undecoded
 * JsonObject, so the caller must read the device fields itself. If the update_state key is absent,
 * Gson leaves the int at its default of 0.
 */
package com.fentezo.baselib.functionmodule.version.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceUpdateRespMsg extends BaseMsg {

    @Expose
    @SerializedName("update_state")
    private int updateState;

    public int getUpdateState() {
        return updateState;
    }

    public void setUpdateState(int updateState) {
        this.updateState = updateState;
    }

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
