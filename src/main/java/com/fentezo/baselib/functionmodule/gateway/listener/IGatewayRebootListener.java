/*
 * Callback contract that reports a successful gateway reboot, identified by the gateway's MAC
 * string.
 */
package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关重启接口
 **/
public interface IGatewayRebootListener extends IRespListener {
    void onRebootSuccess(String gatewayMac);
}
