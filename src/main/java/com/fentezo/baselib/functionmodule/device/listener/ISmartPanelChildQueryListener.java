/*
 * Returns the smart panel child-device result as one raw String.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ISmartPanelChildQueryListener extends IRespListener {
    void onGetSmartPanelChildDevice(String result);
}
