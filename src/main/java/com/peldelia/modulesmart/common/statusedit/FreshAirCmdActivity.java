/*
 * Turns the air-conditioner thermostat picker into a fan-only chooser. The scene, temperature and
 * work-mode choices are refused, and fan speed is allowed only while switched on. parseStatus maps
 * fan_mode into switchOn and speedVal, and generateStatusJson reverses that mapping.
 */
package com.peldelia.modulesmart.common.statusedit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FreshAirCmdActivity extends ThermostatACCmdActivity {

    @Override
    protected void parseStatus(JsonObject deviceStatus) {
        JsonElement fanElement = deviceStatus.get("fan_mode");
        // A missing fan_mode keeps the inherited defaults; any present value sets the switch on,
        // "off" then clears it, and an unknown value keeps the current speed.
        if (fanElement == null) return;
        String speed = fanElement.getAsString();
        switchOn = true;
        switch (speed) {
            case "low":
                speedVal = speedLow;
                break;
            case "medium":
                speedVal = speedMedium;
                break;
            case "high":
                speedVal = speedHigh;
                break;
            case "off":
                switchOn = false;
                break;
        }
    }

    @Override
    protected JsonObject generateStatusJson() {
        JsonObject jsonObject = new JsonObject();
        // When off, only fan_mode "off" is sent and the speed is dropped.
        if (!switchOn) {
            jsonObject.addProperty("fan_mode", "off");
            return jsonObject;
        }
        jsonObject.addProperty("fan_mode", speedVal);
        return jsonObject;
    }

    @Override
    protected boolean canChooseScene(boolean switchOn) {
        return false;
    }

    @Override
    protected boolean canChooseFanSpeed(boolean switchOn, String workModeVal) {
        return switchOn;
    }

    @Override
    protected boolean canChooseTemp(boolean switchOn, String sceneVal, String modeVal) {
        return false;
    }

    @Override
    protected boolean canChooseWorkMode(boolean switchOn, String sceneVal) {
        return false;
    }

}
