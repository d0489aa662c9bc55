/*
 * Server request for the shortcut devices of one gateway. Its only content is the gateway key.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询当前网关的快捷设备 appshortcut_mgmt/appshortcut_query（发给服务器）
 */
public class QuickDevQuerySendMsg extends BaseMsg {
    /**
     * The Java name is gatewayMac, but the value is sent under the JSON key "sn".
     */
    @Expose
    @SerializedName("sn")
    private String gatewayMac;

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }
}
