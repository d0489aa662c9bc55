/*
 * Floor-heating editor: heating only, with temperatures from 5 to 35, the work-mode buttons hidden
 * and the temperature always shown; it commits with thermostat type 1.
 */
package com.peldelia.product.thermostat.edit;

import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneModeInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;

public class ThermostatFLModeConfigActivity extends ThermostatACModeConfigActivity {
    @Override
    protected void initDefaultValue() {
        ThermostatSceneModeInfo modeInfo = new ThermostatSceneModeInfo();
        modeInfo.setDeviceId(deviceId);
        modeInfo.setSceneMode(sceneMode);
        // A new configuration starts as HEAT at 5, the minimum of this range.
        modeInfo.setWorkMode(ThermostatWorkMode.HEAT);
        modeInfo.setTemp(getMinTemp());
        sceneModeInfo = modeInfo;
    }

    @Override
    protected void doCommit() {
        // Forces HEAT before committing, so an info that arrived as COOL or FAN is still sent as
        // heating.
        sceneModeInfo.setWorkMode(ThermostatWorkMode.HEAT);
        super.doCommit();
    }

    @Override
    protected int getMaxTemp() {
        return 35;
    }

    @Override
    protected int getMinTemp() {
        return 5;
    }

    @Override
    protected boolean showWorkMode() {
        return false;
    }

    @Override
    protected boolean showTemp(ThermostatWorkMode workMode) {
        return true;
    }

    @Override
    protected int getThermostatType() {
        return 1;
    }
}
