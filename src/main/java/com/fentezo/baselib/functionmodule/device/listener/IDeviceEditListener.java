/*
 * Success callback naming one edited device id; both editDevice and editBatch use it.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDeviceEditListener extends IRespListener {
    void onEditSuccess(int devId);
}
