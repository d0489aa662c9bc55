/*
 * Variant of the six-mode thermostat screen that shows only the cool, heat and fan_only mode
 * buttons and uses a 16–30 degree range.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.view.View;

public class ThermostatHV353CmdActivity extends ThermostatHV351CmdActivity {
    @Override
    protected void initView() {
        super.initView();
        mBtnModeFloorHeating.setVisibility(View.GONE);
        mBtnModeDoubleHeating.setVisibility(View.GONE);
        mBtnModeFanHeating.setVisibility(View.GONE);
    }

    /**
     * Offers auto whenever any fan speed is offered, including in fan_only mode.
     */
    @Override
    protected boolean needShowAutoSpeed(boolean isSwitchOn, String modeVal) {
        return super.needShowSpeedSelection(isSwitchOn, modeVal);
    }

    @Override
    protected int getMinTemp() {
        return 16;
    }

    @Override
    protected int getMaxTemp() {
        return 30;
    }
}
