/*
 * Maps the registration reply. Gson turns the JSON "result" object into a RegResult whose "token"
 * string the caller reads via getRegResult().getToken(). The shape matches the login replies.
 */
package com.fentezo.baselib.functionmodule.user.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 注册响应：result.token
 */
public class RegisterRespMsg extends BaseMsg {
    @Expose
    @SerializedName("result")
    private RegResult regResult;

    public RegResult getRegResult() {
        return regResult;
    }

    public void setRegResult(RegResult regResult) {
        this.regResult = regResult;
    }

    public static class RegResult {
        @Expose
        @SerializedName("token")
        private String token;

        /**
         * Null if the result object carried no "token" key.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
