/*
 * Returns a DeviceBaudInfo for getDeviceBaudInfo; setDeviceBaudInfo uses IDeviceBaudSetListener
 * instead.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.baselib.message.IRespListener;

public interface IDeviceBaudQueryListener extends IRespListener {
    void onBaudInfo(DeviceBaudInfo baudInfo);
}
