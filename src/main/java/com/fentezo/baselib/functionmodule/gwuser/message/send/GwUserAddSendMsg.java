package com.fentezo.baselib.functionmodule.gwuser.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 添加网关用户 gwuser_mgmt/gw_user_add，添加设备用户 gw_device_user_add
 */
public class GwUserAddSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private GwUserAddInfo gwUserAddInfo;

    public GwUserAddInfo getGwUserAddInfo() {
        return gwUserAddInfo;
    }

    public void setGwUserAddInfo(GwUserAddInfo gwUserAddInfo) {
        this.gwUserAddInfo = gwUserAddInfo;
    }

    /**
     * 添加手机用户时填 phone_num；添加设备用户(gw_device_user_add)时填 device_id。
     * 时间格式 yyyy-MM-dd HH:mm:ss，空串表示不限
     */
    public static class GwUserAddInfo {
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
        @SerializedName("device_id")
        private String deviceId;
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

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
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
