/*
 * Query callback for device lists; each list comes with an isFinish flag, so results can arrive in
 * several batches.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IDeviceQueryListener extends IRespListener {
    void onGetDeviceList(List<Device> device, boolean isFinish);
}
