/*
 * Builds the registration request: the "user" object takes the SMS code, password, channelID and
 * appId. Per the class note, the same shape serves the unregister call with only the password set.
 * Every RegInfo field is therefore optional at this level, and the caller decides which to fill.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 注册 app_auth/user_reg_with_code；注销 user_unreg 也用它，只带密码。
 * 未设置的字段为 null，不会发出
 */
public class RegisterSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private RegInfo regInfo;

    public RegInfo getRegInfo() {
        return regInfo;
    }

    public void setRegInfo(RegInfo regInfo) {
        this.regInfo = regInfo;
    }

    /**
     * Field order here does not change the JSON meaning, because the server matches by key name.
     */
    public static class RegInfo {
        /**
         * Kept as a String, so leading zeros in a code such as "012345" survive.
         */
        @Expose
        @SerializedName("code")
        private String verifyCode;
        @Expose
        @SerializedName("user_pwd")
        private String password;
        @Expose
        @SerializedName("channelID")
        private String channelId;
        /**
         * Uses the same "appId" and "channelID" spellings as LoginSendMsg and ThirdLoginSendMsg.
         */
        @Expose
        @SerializedName("appId")
        private String appId;

        public String getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }
}
