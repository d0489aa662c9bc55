/*
 * Floor-heating variant of the air-conditioner command screen. It hides the mode and fan-speed
 * sections, commands heat, and widens the range to 5–35 degrees.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.os.Bundle;

import com.google.gson.JsonObject;

/**
 * 地暖面板指令选择
 */

public class ThermostatFloorHeatCmdActivity extends ThermostatACCmdActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void refreshUi() {
        // Pins modeVal to heat before each redraw, so canChooseTemp shows the setpoint even when
        // the parsed status said cool or fan_only.
        modeVal = modeHeat;
        super.refreshUi();
    }

    @Override
    protected JsonObject generateStatusJson() {
        JsonObject jsonObject = new JsonObject();
        if (!switchOn) {
            jsonObject.addProperty(mode, modeOff);
            return jsonObject;
        }
        if (canChooseScene(switchOn)) {
            jsonObject.addProperty(scene, sceneVal);
        }
        // sys_mode heat is sent only in the normal scene. heatpoint also depends on modeVal, which
        // refreshUi pins to heat.
        if (sceneNormal.equals(sceneVal)) {
            jsonObject.addProperty(mode, modeHeat);
        }
        if (canChooseTemp(switchOn, sceneVal, modeVal)) {
            jsonObject.addProperty("heatpoint", tempVal);
        }
        return jsonObject;
    }

    @Override
    protected boolean canChooseFanSpeed(boolean isOpen, String scene) {
        return false;
    }

    @Override
    protected boolean canChooseWorkMode(boolean isOpen, String scene) {
        return false;
    }

    @Override
    protected int getMinTemp() {
        return 5;
    }

    @Override
    protected int getMaxTemp() {
        return 35;
    }
}
