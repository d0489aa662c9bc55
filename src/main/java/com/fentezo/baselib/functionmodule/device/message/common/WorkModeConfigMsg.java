/*
 * Carries the gateway work mode configuration sent from the cloud as a raw JsonObject under
 * "device", so the config keys stay free-form.
 */
package com.fentezo.baselib.functionmodule.device.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 云端发送网关工作模式配置信息
 */
public class WorkModeConfigMsg extends BaseMsg {

    @Expose
    @SerializedName("device")
    private JsonObject configJson;

    public JsonObject getConfigJson() {
        return configJson;
    }

    public void setConfigJson(JsonObject configJson) {
        this.configJson = configJson;
    }
}
