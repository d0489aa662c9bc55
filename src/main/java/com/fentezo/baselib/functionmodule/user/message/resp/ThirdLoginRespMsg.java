/*
 * Maps the reply to a third-party login. The JSON "result" object becomes a LoginResp holding
 * phone_num, token and ticket. Going by the class note, a caller checks phone first, then either
 * keeps the token or carries the ticket into a bind request.
 */
package com.fentezo.baselib.functionmodule.user.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录响应
 */
public class ThirdLoginRespMsg extends BaseMsg {
    @Expose
    @SerializedName("result")
    private LoginResp loginResp;

    public LoginResp getLoginResp() {
        return loginResp;
    }

    public void setLoginResp(LoginResp loginResp) {
        this.loginResp = loginResp;
    }

    /**
     * phone 为空表示该第三方账号还没有绑定手机号，此时用 ticket 去绑定
     */
    public static class LoginResp {
        /**
         * Read from the JSON key "phone_num", not "phone". It stays null when the key is absent,
         * so callers must treat null like an empty string.
         */
        @Expose
        @SerializedName("phone_num")
        private String phone;
        @Expose
        @SerializedName("token")
        private String token;
        /**
         * Meant for the bind step when phone is empty. It uses the same key, "ticket", as the
         * field in AccountBindSendMsg.AccountBindInfo.
         */
        @Expose
        @SerializedName("ticket")
        private String ticket;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getTicket() {
            return ticket;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }
    }
}
