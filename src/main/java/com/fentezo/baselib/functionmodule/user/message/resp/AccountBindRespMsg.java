package com.fentezo.baselib.functionmodule.user.message.resp;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 第三方账号绑定响应
 */
public class AccountBindRespMsg extends BaseMsg {
    @Expose
    @SerializedName("result")
    private BindResp bindResp;

    public BindResp getBindResp() {
        return bindResp;
    }

    public void setBindResp(BindResp bindResp) {
        this.bindResp = bindResp;
    }

    public static class BindResp {
        @Expose
        @SerializedName("phone_num")
        private String phone;
        @Expose
        @SerializedName("token")
        private String token;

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
    }
}
