/*
 * Response callback for a device control request, giving the device id and an error code.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IDeviceControlListener extends IRespListener {
    void onControlResp(int dev_id,String errorCode);
}
