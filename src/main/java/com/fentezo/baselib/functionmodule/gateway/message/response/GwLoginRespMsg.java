/*
 * Login reply from the gateway. Gson fills the nested User with a privilege type, a need_sync_time
 * value held as an int, and a session token, and callers read them through getUser().
 */
package com.fentezo.baselib.functionmodule.gateway.message.response;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 网关登录响应类
 **/
public class GwLoginRespMsg extends BaseMsg {

    /**
     * Gson leaves this null when the reply has no user object, so check it before reading the
     * token.
     */
    @Expose
    @SerializedName(value = "user")
    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static class User {
        /**
         * 权限类型
         */
        @Expose
        @SerializedName(value = "type")
        private int privilege;
        /**
         * 是否需要同步时间
         */
        @Expose
        @SerializedName(value = "need_sync_time")
        private int needSyncTime;
        /**
         * 登录token
         */
        @Expose
        @SerializedName(value = "token")
        private String token;

        public int getPrivilege() {
            return privilege;
        }

        public void setPrivilege(int privilege) {
            this.privilege = privilege;
        }

        /**
         * Returns the raw int, while IGatewayLoginListener.onLoginSuccess takes a boolean for the
         * same meaning, so a caller has to turn one into the other.
         */
        public int getNeedSyncTime() {
            return needSyncTime;
        }

        public void setNeedSyncTime(int needSyncTime) {
            this.needSyncTime = needSyncTime;
        }

        public String getToken() {
            return token;
        }

        /**
         * The token is stored as received, and it stays null if the reply omits the token key.
         */
        public void setToken(String token) {
            this.token = token;
        }
    }
}
