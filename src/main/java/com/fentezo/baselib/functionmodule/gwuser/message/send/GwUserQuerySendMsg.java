package com.fentezo.baselib.functionmodule.gwuser.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 查询网关用户列表 gwuser_mgmt/gw_userlist
 */
public class GwUserQuerySendMsg extends BaseMsg {
    @Expose
    @SerializedName("gateway")
    private GatewayInfo gatewayInfo;

    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public static class GatewayInfo {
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
}
