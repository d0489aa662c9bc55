/*
 * Callback contract that delivers the list of gateways, as Gateway beans, when a list request
 * succeeds.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 获取网关列表
 **/
public interface IGatewayListListener extends IRespListener {

    void onGetGatewayList(List<Gateway> gatewayList);
}
