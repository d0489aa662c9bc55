/*
 * Callback contract for gateway login, passing the privilege type, time-sync need and session
 * token.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关登录接口
 **/
public interface IGatewayLoginListener extends IRespListener {

    void onLoginSuccess(int privilege, boolean needSyncTime, String token);
}
