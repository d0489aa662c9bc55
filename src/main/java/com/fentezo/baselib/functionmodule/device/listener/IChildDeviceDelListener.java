/*
 * Success callback for loadDeviceDel, reporting the removed device id and a parent type.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IChildDeviceDelListener extends IRespListener {
    void onDelSuccess(int devId, int parentType);
}
