/*
 * Builds the request that binds a third-party account to a phone number. Gson writes two sibling
 * objects: "bind_info" with the platform type and ticket, and "user" with appId, channelID,
 * phone_num and user_pwd. When the Gson instance excludes unannotated fields, only @Expose fields
 * reach the JSON, so a new field needs both annotations.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 第三方账号绑定手机号 third_auth/third_auth_bind
 */
public class AccountBindSendMsg extends BaseMsg {
    @Expose
    @SerializedName("bind_info")
    private AccountBindInfo bindInfo;
    @Expose
    @SerializedName("user")
    private UserInfo userInfo;

    public AccountBindInfo getBindInfo() {
        return bindInfo;
    }

    public void setBindInfo(AccountBindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Says which platform account is being bound and holds the ticket for it. type is a primitive
     * int, so if it is never set it goes out as 0, which matches none of the codes listed.
     */
    public static class AccountBindInfo {
        /**
         * 1:微信 2:QQ 3:支付宝
         */
        @Expose
        @SerializedName("type")
        private int type;
        /**
         * Carries the ticket from the third-party login reply in the case where that reply had no
         * phone number.
         */
        @Expose
        @SerializedName("ticket")
        private String ticket;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }

    public static class UserInfo {
        @Expose
        @SerializedName("appId")
        private String appId;
        @Expose
        @SerializedName("channelID")
        private String channelId;
        @Expose
        @SerializedName("phone_num")
        private String phone;
        /**
         * Serialized under "user_pwd", the same key LoginSendMsg and RegisterSendMsg use for the
         * password.
         */
        @Expose
        @SerializedName("user_pwd")
        private String password;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
