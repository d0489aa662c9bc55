/*
 * Hands back the added Device object; all three addChildDevice overloads and addIRChildDevice use
 * it.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.message.IRespListener;

/**
 * device 成功添加则回调该
 */
public interface IDeviceAddListener extends IRespListener {
    void onAddDeviceSuccess(Device device);
}
