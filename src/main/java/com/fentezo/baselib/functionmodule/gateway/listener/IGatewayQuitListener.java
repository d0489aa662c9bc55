/*
 * Callback contract that signals, through onSuccess, that quitting the gateway succeeded.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关退出接口
 **/
public interface IGatewayQuitListener extends IRespListener {

    void onSuccess();
}
