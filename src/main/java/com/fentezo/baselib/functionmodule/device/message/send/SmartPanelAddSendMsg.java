/*
 * Message that sends a SmartPanelAddInfo under the JSON key "device"; the panel's own fields make
 * up that nested object.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.SmartPanelAddInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmartPanelAddSendMsg extends BaseMsg {

    /**
     * Null until setSmartPanel is called, and then it is omitted by default.
     */
    @Expose
    @SerializedName("device")
    private SmartPanelAddInfo smartPanel;

    public SmartPanelAddInfo getSmartPanel() {
        return smartPanel;
    }

    public void setSmartPanel(SmartPanelAddInfo smartPanel) {
        this.smartPanel = smartPanel;
    }
}
