/*
 * Success callback for setDeviceBaudInfo that returns a DeviceBaudInfo rather than a bare
 * acknowledgement.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.baselib.message.IRespListener;

public interface IDeviceBaudSetListener extends IRespListener {
    void onSetSuccess(DeviceBaudInfo baudInfo);
}
