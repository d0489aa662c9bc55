/*
 * Hands back a single SmartPanel object in answer to querySmartPanel.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.message.IRespListener;

public interface ISmartPanelQueryListener extends IRespListener {
    void onGetSmartPanel(SmartPanel smartPanel);
}
