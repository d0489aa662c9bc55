/*
 * Maps the password-login reply. Gson turns the JSON "result" object into a Result and its "token"
 * string into Result.token, which callers read through getResult().getToken().
 */
package com.fentezo.baselib.functionmodule.user.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 服务器登录响应：result.token
 */
public class LoginRespMsg extends BaseMsg {
    /**
     * 登录失败或没有 result 时为 null
     */
    @Expose
    @SerializedName("result")
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        @Expose
        @SerializedName("token")
        private String token;

        /**
         * Null if the result object had no "token" key, since Gson leaves absent fields at their
         * default.
         */
        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
