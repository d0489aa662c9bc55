/*
 * Holds the reply to an SMS-code login. Gson maps the JSON "result" object onto loginResp and its
 * "token" string onto LoginResp.token, so a caller reads the token as getLoginResp().getToken().
 */
package com.fentezo.baselib.functionmodule.user.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 验证码登录响应：result.token
 */
public class LoginByCodeRespMsg extends BaseMsg {
    @Expose
    @SerializedName("result")
    private LoginResp loginResp;

    /**
     * Null when the reply has no "result" object, because Gson leaves unmatched fields unset.
     * Check it before reading the token.
     */
    public LoginResp getLoginResp() {
        return loginResp;
    }

    public void setLoginResp(LoginResp loginResp) {
        this.loginResp = loginResp;
    }

    public static class LoginResp {
        @Expose
        @SerializedName("token")
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
