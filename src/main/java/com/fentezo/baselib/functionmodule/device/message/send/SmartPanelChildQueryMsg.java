/*
 * Query message that sends a raw JsonObject under "device"; the caller picks the keys that select
 * the panel.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmartPanelChildQueryMsg extends BaseMsg {

    /**
     * Typed as JsonObject, unlike the SmartPanelAddInfo in SmartPanelAddSendMsg.
     */
    @Expose
    @SerializedName("device")
    private JsonObject smartPanel;

    public JsonObject getSmartPanel() {
        return smartPanel;
    }

    public void setSmartPanel(JsonObject smartPanel) {
        this.smartPanel = smartPanel;
    }
}
