package com.fentezo.baselib.functionmodule.gateway.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定网关到当前账号 gwapp_mgmt/gwapp_bind
 */
public class GwBindSendMsg extends BaseMsg {
    @Expose
    @SerializedName("gateway")
    private BindInfo bindInfo;

    public BindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(BindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public static class BindInfo {
        /**
         * 网关MAC
         */
        @Expose
        @SerializedName("sn")
        private String mac;

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }
    }
}
