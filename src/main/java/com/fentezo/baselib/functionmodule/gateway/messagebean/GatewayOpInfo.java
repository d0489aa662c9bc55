/*
 * Gateway identity paired with a user password, used as the nested user object in gateway
 * operation requests such as unbinding.
 */
package com.fentezo.baselib.functionmodule.gateway.messagebean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关操作信息
 **/
public class GatewayOpInfo {
    /**
     * 网关Mac地址
     */
    @Expose
    @SerializedName("sn")
    private String gatewayMac;
    /**
     * 用户密码
     */
    @Expose
    @SerializedName("user_pwd")
    private String userPwd;

    /**
     * The MAC travels under the sn key rather than a mac key, so the JSON name differs from the
     * field name.
     */
    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    /**
     * The password is held and serialized as the plain string given to setUserPwd.
     */
    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
