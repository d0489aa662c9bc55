package com.fentezo.baselib.functionmodule.gwuser.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 修改网关用户 gwuser_mgmt/gw_user_edit
 */
public class GwUserEditSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private GwUserEditInfo gwUserEditInfo;

    public GwUserEditInfo getGwUserEditInfo() {
        return gwUserEditInfo;
    }

    public void setGwUserEditInfo(GwUserEditInfo gwUserEditInfo) {
        this.gwUserEditInfo = gwUserEditInfo;
    }

    public static class GwUserEditInfo {
        @Expose
        @SerializedName("sn")
        private String gatewayMac;
        @Expose
        @SerializedName("user_alias")
        private String userName;
        @Expose
        @SerializedName("phone_num")
        private String userPhone;
        @Expose
        @SerializedName("valid_time_start")
        private String validTimeStart;
        @Expose
        @SerializedName("valid_time")
        private String validTimeEnd;

        public String getGatewayMac() {
            return gatewayMac;
        }

        public void setGatewayMac(String gatewayMac) {
            this.gatewayMac = gatewayMac;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public String getValidTimeStart() {
            return validTimeStart;
        }

        public void setValidTimeStart(String validTimeStart) {
            this.validTimeStart = validTimeStart;
        }

        public String getValidTimeEnd() {
            return validTimeEnd;
        }

        public void setValidTimeEnd(String validTimeEnd) {
            this.validTimeEnd = validTimeEnd;
        }
    }
}
