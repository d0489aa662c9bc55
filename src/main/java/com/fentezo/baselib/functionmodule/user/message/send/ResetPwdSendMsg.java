/*
 * Builds the password-reset request, whose code matches the reset-password type (4) of
 * GetVerifyCodeSendMsg. The new password travels under "new_pwd", not under the "user_pwd" key the
 * other requests use.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 重置密码 app_auth/reset_pwd，内容 user:{code, new_pwd}
 */
public class ResetPwdSendMsg extends BaseMsg {
    @Expose
    @SerializedName("user")
    private ResetInfo resetInfo;

    public ResetInfo getResetInfo() {
        return resetInfo;
    }

    public void setResetInfo(ResetInfo resetInfo) {
        this.resetInfo = resetInfo;
    }

    public static class ResetInfo {
        @Expose
        @SerializedName("new_pwd")
        private String password;
        /**
         * Same "code" key as the login and register requests.
         */
        @Expose
        @SerializedName("code")
        private String verifyCode;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getVerifyCode() {
            return verifyCode;
        }

        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }
    }
}
