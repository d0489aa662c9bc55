/*
 * Callback contract that signals that synchronising the gateway's clock succeeded.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关时间同步接口
 **/
public interface IGatewayTimeSyncListener extends IRespListener {
    void onTimeSyncSuccess();
}
