/*
 * Requests an SMS verification code. Gson writes {"sms": {"type": n}}, where the type picks the
 * purpose of the code (register, login or reset password, per the codes listed). The sms object
 * carries only this type.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 获取短信验证码 app_auth/send_sms_code
 */
public class GetVerifyCodeSendMsg extends BaseMsg {
    @Expose
    @SerializedName("sms")
    private VerifyCode verifyCode;

    public VerifyCode getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(VerifyCode verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * The codes skip 3. Since type is a primitive int, leaving it unset sends 0.
     */
    public static class VerifyCode {
        /**
         * 1:注册 2:登录 4:重置密码
         */
        @Expose
        @SerializedName("type")
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
