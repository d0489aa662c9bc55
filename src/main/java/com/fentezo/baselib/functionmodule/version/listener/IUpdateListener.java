/*
 * Response listener that receives a batch of DeviceUpdate records, each with a device id, update
 * state, offset and total.
 */
package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IUpdateListener extends IRespListener {
    void onDeviceUpdate(List<DeviceUpdate> deviceUpdates);
}
