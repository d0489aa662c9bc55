/*
 * Sends an SMS-code login. The "user" object carries the received code and the channelID, and the
 * matching reply class, LoginByCodeRespMsg, holds the token under result.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 短信验证码登录 app_auth/sms_login
 */
public class LoginByCodeSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private LoginInfo loginInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public static class LoginInfo {
        /**
         * The Java name verifyCode is written as the JSON key "code", the same key RegisterSendMsg
         * and ResetPwdSendMsg use.
         */
        @Expose
        @SerializedName("code")
        private String verifyCode;
        @Expose
        @SerializedName("channelID")
        private String channelId;

        public String getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
