/*
 * Returns the devices bound to a trinity panel as one raw String and leaves the parsing to the
 * caller.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

public interface ITrinityPanelBindDevQueryListener extends IRespListener {
    void onGetTrinityPanelChildDevice(String result);
}
