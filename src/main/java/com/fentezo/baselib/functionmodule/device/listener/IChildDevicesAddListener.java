/*
 * Success callback for loadDeviceAdd, carrying the list of added child devices and an integer
 * batch type.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IChildDevicesAddListener extends IRespListener {
    void onAddDeviceSuccess(List<Device> childDevices, int batchType);
}
