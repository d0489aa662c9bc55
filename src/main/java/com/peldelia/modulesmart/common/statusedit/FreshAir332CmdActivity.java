/*
 * Turns the air-conditioner thermostat picker into a fan-only chooser without a medium speed
 * button. The scene, temperature and work-mode choices are refused, and fan speed is allowed only
 * while switched on. parseStatus reads fan_mode into switchOn and speedVal, and generateStatusJson
 * writes them back as one fan_mode value.
 */
package com.peldelia.modulesmart.common.statusedit;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class FreshAir332CmdActivity extends ThermostatACCmdActivity {
    @Override
    protected void initView() {
        super.initView();
        // A stored "medium" is still parsed below even though its button is hidden.
        mBtnSpeedMedium.setVisibility(View.GONE);
    }

    @Override
    protected void parseStatus(JsonObject deviceStatus) {
        JsonElement fanElement = deviceStatus.get("fan_mode");
        // Without fan_mode the inherited defaults stay; any present value turns the switch on
        // first, "off" turns it back off, and an unknown value keeps the current speed.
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
