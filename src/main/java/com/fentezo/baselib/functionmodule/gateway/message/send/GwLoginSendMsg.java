package com.fentezo.baselib.functionmodule.gateway.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 登录网关 user_mgmt/user_login
 */
public class GwLoginSendMsg extends BaseMsg {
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
        /**
         * 局域网登录时带密码；为 null 时不发送
         */
        @Expose
        @SerializedName("user_pwd")
        private String userPwd;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUserPwd() {
            return userPwd;
        }

        public void setUserPwd(String userPwd) {
            this.userPwd = userPwd;
        }
    }
}
