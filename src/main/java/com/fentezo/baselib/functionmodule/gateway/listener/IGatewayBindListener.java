/*
 * Callback contract for a gateway bind request that signals success through onBindSuccess.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关绑定接口
 **/
public interface IGatewayBindListener extends IRespListener {

    void onBindSuccess();
}
