/*
 * Callback contract that passes the gateway's IP settings to the caller as an IPConfigBean when
 * the query succeeds.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.functionmodule.gateway.messagebean.IPConfigBean;
import com.fentezo.baselib.message.IRespListener;

/**
 * 获取网关IP参数接口
 **/
public interface IGatewayGetNetListener extends IRespListener {
    void onGetSuccess(IPConfigBean ipConfigBean);
}
