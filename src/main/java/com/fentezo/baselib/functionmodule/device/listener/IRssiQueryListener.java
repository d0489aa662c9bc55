/*
 * Delivers DeviceRssiInfo lists with an isFinish flag; the three RSSI query methods in
 * IDeviceModule all use it.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IRssiQueryListener extends IRespListener {
    void onDeviceRssiInfo(List<DeviceRssiInfo> deviceRssiInfo, boolean isFinish);
}
