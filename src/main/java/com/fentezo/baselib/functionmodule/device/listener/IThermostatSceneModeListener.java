/*
 * Hands back a ThermostatSceneModeInfo in answer to getThermostatSceneModeInfo.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.message.IRespListener;

public interface IThermostatSceneModeListener extends IRespListener {
    void onSceneMode(ThermostatSceneModeInfo sceneModeInfo);
}
