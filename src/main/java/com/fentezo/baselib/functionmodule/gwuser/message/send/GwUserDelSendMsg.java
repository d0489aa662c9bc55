package com.fentezo.baselib.functionmodule.gwuser.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Delete request body; the entry is written under the "user" key.
 */
public class GwUserDelSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private GwUserDelInfo gwUserDelInfo;

    public GwUserDelInfo getGwUserDelInfo() {
        return gwUserDelInfo;
    }

    public void setGwUserDelInfo(GwUserDelInfo gwUserDelInfo) {
        this.gwUserDelInfo = gwUserDelInfo;
    }

    /**
     * Names the gateway and the user to remove, plus the admin password.
     */
    public static class GwUserDelInfo {
        @Expose
        @SerializedName("sn")
        private String gatewayMac;
        @Expose
        @SerializedName("phone_num")
        private String phoneNumber;
        @Expose
        @SerializedName("user_pwd")
        private String adminPwd;

        public String getGatewayMac() {
            return gatewayMac;
        }

        public void setGatewayMac(String gatewayMac) {
            this.gatewayMac = gatewayMac;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getAdminPwd() {
            return adminPwd;
        }

        public void setAdminPwd(String adminPwd) {
            this.adminPwd = adminPwd;
        }
    }
}
