/*
 * Restores login state after the link to the server comes back. onDisconnected changes any server
 * or gateway login that was not NO_LOGIN to LOGIN_FAILED in Config. The next onConnected sees
 * LOGIN_FAILED and logs in again with the stored user and token. Only after that server login
 * succeeds does it check the gateway, log it in again and ask GatewayModule to refresh gateway
 * data. Subclasses receive each outcome through the abstract hooks; the data-refresh hook is
 * optional and empty by default.
 */
package com.fentezo.baselib.bwconnection;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayDataRefreshListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;

import java.util.List;

/**
 * 基础连接状态监听
 */
abstract class BwBaseConnectionStatusListener implements IStatusListener {
    @Override
    public void onConnected() {
        // The zone cache is emptied on every connect, whether or not a re-login follows, so no
        // zone data kept from before the connection outlives it.
        ZoneCache.getInstance().clearCache();
        Config config = Config.getInstance();
        Config.LoginStatus serverLoginStatus = config.getServerLoginStatus();
        LogHelper.d("serverLoginStatus:" + serverLoginStatus.toString());
        // Only LOGIN_FAILED triggers a re-login; NO_LOGIN means nobody was logged in before the
        // link dropped, so nothing is attempted.
        if (serverLoginStatus == Config.LoginStatus.LOGIN_FAILED) {
            String currentUser = config.getCurrentUser();
            String serverToken = config.getServerToken();
            reLoginServer(currentUser, serverToken);
        }
    }

    /**
     * Both user and token must be non-empty; if either is missing the re-login is skipped
     * silently, no hook fires and the server status stays LOGIN_FAILED.
     */
    protected void reLoginServer(String currentUser, String serverToken) {
        if (TextUtils.isEmpty(currentUser)) {
            return;
        }
        if (TextUtils.isEmpty(serverToken)) {
            return;
        }
        BwSDK.getUserModule().loginByToken(currentUser, serverToken, new ILoginListener() {
            @Override
            public void success(String msg) {
                // Subclasses hear of the server login before the gateway is examined, so they are
                // told even when no gateway is stored.
                onReLoginServer();
                //登录服务器成功后检查网关登录状态，若网关登录已失效则重连网关
                Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
                if (gatewayInfo == null) {
                    LogHelper.d("未登录网关");
                    return;
                }
                String gatewayMac = gatewayInfo.getGatewayMac();
                Config.LoginStatus loginStatus = gatewayInfo.getLoginStatus();
                LogHelper.d(gatewayMac + "-LoginStatus:" + loginStatus.toString());
                // The gateway is retried only if onDisconnected marked it LOGIN_FAILED; the same
                // user and token are passed on for the checks in reLoginGateway.
                if (loginStatus == Config.LoginStatus.LOGIN_FAILED) {
                    reLoginGateway(currentUser, serverToken, gatewayMac);
                }
            }

            @Override
            public void onFailed(String reason) {
                onReLoginServerFailed(reason);
            }

            // Neither hook fires on a timeout, so the server status stays LOGIN_FAILED and the
            // next onConnected tries again.
            @Override
            public void onTimeout(String reason) {
                //登录超时不做处理
            }
        });
    }

    protected abstract void onReLoginServerFailed(String reason);

    protected abstract void onReLoginServer();
    /**
     * Called only when the data refresh that follows a gateway re-login reports onDataSuccess.
     */
    protected void  onReLoginGatewayAndDateUpdateSuccess(String gatewayMac){

    }
    /**
     * User and token are not sent to the gateway module and only gate the call; an empty value in
     * any of the three arguments ends it with no callback.
     */
    protected void reLoginGateway(String currentUser, String serverToken, final String gatewayMac) {

        if (TextUtils.isEmpty(currentUser)) {
            return;
        }
        if (TextUtils.isEmpty(serverToken)) {
            return;
        }
        if (TextUtils.isEmpty(gatewayMac)) {
            return;
        }
        BwSDK.getGatewayModule().reLoginGateway(gatewayMac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int resultCode, boolean isAdmin, String nowGatewayMac) {
                LogHelper.d("网关重连成功,准备检查更新网关数据···");
                GatewayModule.getInstance().checkVersionToRefreshData(new IGatewayDataRefreshListener() {
                    @Override
                    public void onDataSuccess() {
                        onReLoginGatewayAndDateUpdateSuccess(gatewayMac);
                    }

                    @Override
                    public void onGetDeviceStatus(String gatewayMac, List<DeviceStatusInfo> deviceInfoList, boolean isEnd) {

                    }

                    @Override
                    public void onMessage(String reason) {

                    }

                    @Override
                    public void onFailed(String reason) {

                    }

                    @Override
                    public void onTimeout(String reason) {

                    }
                });
                // Subclasses hear of the gateway re-login as soon as the refresh has been
                // requested; a completed refresh is reported separately through
                // onReLoginGatewayAndDateUpdateSuccess.
                onReLoginGateway(gatewayMac);
            }

            @Override
            public void onFailed(String reason) {
                LogHelper.d("网关重连失败:" + reason);
                onReLoginGatewayFailed(reason);
            }

            @Override
            public void onTimeout(String reason) {
                LogHelper.d("网关重连超时");
                // A timeout goes through the same failure hook as a failure, with a fixed reason
                // text.
                onReLoginGatewayFailed("网关重连超时");
            }

        });
    }

    protected abstract void onReLoginGateway(String gatewayMac);

    protected abstract void onReLoginGatewayFailed(String reason);

    @Override
    public void onDisconnected() {
        Config config = Config.getInstance();
        Config.LoginStatus serverLoginStatus = config.getServerLoginStatus();
        // A server login is marked failed only if one existed; NO_LOGIN is kept so that
        // onConnected does not log in a user who never logged in.
        if (serverLoginStatus != Config.LoginStatus.NO_LOGIN) {
            config.setServerLoginStatus(Config.LoginStatus.LOGIN_FAILED);
        }

        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        // The same rule applies to the gateway: a missing gateway, or one never logged in, is left
        // as it is.
        if (gatewayInfo == null || gatewayInfo.getLoginStatus() == Config.LoginStatus.NO_LOGIN) {
            return;
        }
        gatewayInfo.setLoginStatus(Config.LoginStatus.LOGIN_FAILED);
    }
}
