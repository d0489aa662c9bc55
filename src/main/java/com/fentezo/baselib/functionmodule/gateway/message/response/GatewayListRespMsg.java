package com.fentezo.baselib.functionmodule.gateway.message.response;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 账号下的网关列表 gwapp_mgmt/gwapp_query_token 的响应
 */
public class GatewayListRespMsg extends BaseMsg {
    /**
     * 响应中没有列表时为 null
     */
    @Expose
    @SerializedName("gateway_list")
    private List<Gateway> gatewayList;

    public List<Gateway> getGatewayList() {
        return gatewayList;
    }

    public void setGatewayList(List<Gateway> gatewayList) {
        this.gatewayList = gatewayList;
    }
}
