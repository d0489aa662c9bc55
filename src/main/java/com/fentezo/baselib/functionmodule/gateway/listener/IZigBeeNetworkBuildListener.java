/*
 * Callback contract that signals that the gateway's ZigBee network build response succeeded.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关组网完成接口
 **/
public interface IZigBeeNetworkBuildListener extends IRespListener {
    void onBuildRespSuccess();
}
