/*
 * Callback contract that signals, through onSuccess, that unbinding from a gateway succeeded.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 解除绑定接口
 **/
public interface IGatewayUnBindListener extends IRespListener {
    void onSuccess();
}
