/*
 * Reports a devId and panelId pair in answer to getBindDevice.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDeviceBindInfoListener extends IRespListener {
    void onBindInfo(int devId, int panelId);
}
