/*
 * Success callback carrying a devId and panelId pair; both bindDevice and bindTrinityDevice use
 * it.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDeviceBindListener extends IRespListener {
    void onBindSuccess(int devId, int panelId);
}
