/*
 * Unbind request that sends the gateway MAC and the user password, nested as a GatewayOpInfo under
 * the user key.
 */
package com.fentezo.baselib.functionmodule.gateway.message.send;

import com.fentezo.baselib.functionmodule.gateway.messagebean.GatewayOpInfo;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关解绑请求
 **/
public class GwUnBindSendMsg extends BaseMsg {

    /**
     * Gson writes the nested bean with its own sn and user_pwd keys, and by default it leaves a
     * null opInfo out entirely.
     */
    @Expose
    @SerializedName("user")
    private GatewayOpInfo opInfo;

    public GatewayOpInfo getOpInfo() {
        return opInfo;
    }

    public void setOpInfo(GatewayOpInfo opInfo) {
        this.opInfo = opInfo;
    }
}
