/*
 * Gives feature modules shared access to the Config singleton, plus guard helpers that check login
 * state before any work starts. The login checks and getDaoSession report failure through an
 * optional listener and also return a value the caller must test: true means not logged in, and
 * null means no session.
 */
package com.fentezo.baselib.functionmodule;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.message.IRespListener;

public abstract class BaseModule {
    private Config config = Config.getInstance();

    /**
     * Any server login status other than LOGIN_SUCCESS counts as not logged in; a null listener
     * only suppresses the message, not the result.
     */
    protected boolean userNoLoginServer(IRespListener listener) {
        boolean noLogin = getConfig().getServerLoginStatus() != Config.LoginStatus.LOGIN_SUCCESS;
        if (noLogin && listener != null) {
            listener.onFailed("未登录服务器！");
        }
        return noLogin;
    }

    /**
     * The user check runs first and returns early, so at most one failure message is sent per
     * call.
     */
    protected boolean userNoLoginGateway(IRespListener listener) {
        String currentUser = getCurrentUser();
        if (currentUser == null) {
            if (listener != null) {
                listener.onFailed("用户未登录！");
            }
            return true;
        }
        // A logged-in user with no gateway info still counts as not logged in to the gateway.
        boolean noLogin = getConfig().getGatewayInfo() == null;
        if (noLogin && listener != null) {
            listener.onFailed("未登录网关！");
        }
        return noLogin;
    }

    protected Config getConfig() {
        return config;
    }

    protected String getCurrentUser() {
        return config.getCurrentUser();
    }

    protected String getGatewayMac() {
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        if (gatewayInfo == null) {
            return null;
        }
        return gatewayInfo.getGatewayMac();
    }

    protected String getServerToken() {
        return config.getServerToken();
    }

    /**
     * The session is looked up by current user and gateway MAC together, so both must be present;
     * either missing yields null.
     */
    protected DaoSession getDaoSession(IRespListener listener) {
        String currentUser = getCurrentUser();
        if (currentUser == null) {
            if (listener != null) {
                listener.onFailed("用户未登录服务器");
            }
            return null;
        }
        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) {
            if (listener != null) {
                listener.onFailed("未登录网关！");
            }
            return null;
        }
        return DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
    }
}
