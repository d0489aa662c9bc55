/*
 * Hands back a SmartPanel object once addSmartPanel succeeds.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.message.IRespListener;

public interface ISmartPanelAddListener extends IRespListener {
    void onSmartPanelAdd(SmartPanel panel);
}
