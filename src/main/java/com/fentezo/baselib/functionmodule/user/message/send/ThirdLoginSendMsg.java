/*
 * Builds a third-party login request from two sibling JSON objects. "third_info" names the
 * platform type and nests the authorization code under "wechat", "qq" or "alipay"; "user" carries
 * appId and channelID. All platform slots share the ThirdLoginInfo shape, so adding a platform
 * means a new type code and a new slot here. The reply class ThirdLoginRespMsg may come back
 * without a phone, calling for a bind.
 */
package com.fentezo.baselib.functionmodule.user.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 第三方登录 third_auth/third_auth_login
 */
public class ThirdLoginSendMsg extends BaseMsg {
    @Expose
    @SerializedName("third_info")
    private LoginInfo loginInfo;
    @Expose
    @SerializedName("user")
    private UserInfo userInfo;

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * type 1:微信 2:QQ 3:支付宝，只填对应平台的授权信息
     */
    public static class LoginInfo {
        /**
         * Must agree with the one slot that is filled. This class does not check that, so type 2
         * with only weChatInfo set goes out as written.
         */
        @Expose
        @SerializedName("type")
        private int type;
        /**
         * Slots left null are dropped under Gson's default of omitting nulls, so only the chosen
         * platform's object appears in the JSON.
         */
        @Expose
        @SerializedName("wechat")
        private ThirdLoginInfo weChatInfo;
        @Expose
        @SerializedName("qq")
        private ThirdLoginInfo qqInfo;
        @Expose
        @SerializedName("alipay")
        private ThirdLoginInfo alipayInfo;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ThirdLoginInfo getWeChatInfo() {
            return weChatInfo;
        }

        public void setWeChatInfo(ThirdLoginInfo weChatInfo) {
            this.weChatInfo = weChatInfo;
        }

        public ThirdLoginInfo getQqInfo() {
            return qqInfo;
        }

        public void setQqInfo(ThirdLoginInfo qqInfo) {
            this.qqInfo = qqInfo;
        }

        public ThirdLoginInfo getAlipayInfo() {
            return alipayInfo;
        }

        public void setAlipayInfo(ThirdLoginInfo alipayInfo) {
            this.alipayInfo = alipayInfo;
        }
    }

    /**
     * One shared shape for all three platforms: a single "code" string.
     */
    public static class ThirdLoginInfo {
        /**
         * 第三方平台返回的授权码
         */
        @Expose
        @SerializedName("code")
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * Unlike the "user" object of LoginSendMsg, this one carries no password.
     */
    public static class UserInfo {
        @Expose
        @SerializedName("appId")
        private String appId;
        @Expose
        @SerializedName("channelID")
        private String channelId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }
}
