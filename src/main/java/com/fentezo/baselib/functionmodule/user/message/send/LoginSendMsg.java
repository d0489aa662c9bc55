/*
 * Builds the password-login request. Gson nests appId, channelID and user_pwd inside a single
 * "user" object, and LoginRespMsg is the matching reply holding the token.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账号密码登录服务器 app_auth/user_login，内容放在 "user" 下
 */
public class LoginSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        @Expose
        @SerializedName("appId")
        private String appId;
        @Expose
        @SerializedName("channelID")
        private String channelId;
        /**
         * Unset strings stay null, and Gson omits null fields by default. A login with no password
         * therefore sends a "user" object without "user_pwd" rather than an empty value.
         */
        @Expose
        @SerializedName("user_pwd")
        private String userPassword;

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

        public String getUserPassword() {
            return userPassword;
        }

        public void setUserPassword(String userPassword) {
            this.userPassword = userPassword;
        }
    }
}
