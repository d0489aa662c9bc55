/*
 * Callback contract that reports a successful gateway rename and passes a name string with it.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关重命名接口
 **/
public interface IGatewayRenameListener extends IRespListener {
    void onRenameSuccess(String name);
}
