/*
 * Server request that stores the shortcut devices of one gateway. The list is sent in the same
 * format the query reply uses.
 */
package com.fentezo.baselib.functionmodule.device.message.send;

import com.fentezo.baselib.functionmodule.device.messagebean.QuickDeviceInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设置当前网关的快捷设备 appshortcut_mgmt/appshortcut_set（发给服务器），列表格式同 QuickDevQueryRespMsg
 */
public class QuickDevSetSendMsg extends BaseMsg {
    /**
     * Sent as "sn", the same key that QuickDevQuerySendMsg uses for the gateway.
     */
    @Expose
    @SerializedName("sn")
    private String gatewayMac;
    /**
     * Sent as "infos". A null list leaves the key out under default Gson, while an empty list
     * sends [].
     */
    @Expose
    @SerializedName("infos")
    private List<QuickDeviceInfo> deviceInfoList;

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public List<QuickDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<QuickDeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
}
