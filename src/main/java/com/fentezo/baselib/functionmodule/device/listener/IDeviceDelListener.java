/*
 * Success callback for deleteDevice, reporting the id of the removed device.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDeviceDelListener extends IRespListener {
    void onDelSuccess(int devId);
}
