package com.fentezo.baselib.functionmodule.gateway.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 修改网关名称 gateway_mgmt/gw_alias_set，请求与响应同一格式
 */
public class GatewayAliaSetMsg extends BaseMsg {
    @Expose
    @SerializedName("gateway")
    private GatewayName gatewayName;

    public GatewayName getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(GatewayName gatewayName) {
        this.gatewayName = gatewayName;
    }

    public static class GatewayName {
        @Expose
        @SerializedName("alias")
        private String alias;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }
}
