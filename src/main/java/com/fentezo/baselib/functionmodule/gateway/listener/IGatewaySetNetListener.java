/*
 * Callback contract that signals that writing the gateway's IP settings succeeded.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设置网关IP参数接口
 **/
public interface IGatewaySetNetListener extends IRespListener {
    void onSetSuccess();
}
