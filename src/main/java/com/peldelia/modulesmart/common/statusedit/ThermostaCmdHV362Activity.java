/*
 * Variant of the thermostat editor that offers six modes, including dry, floor_heating_air and
 * floor_heating_only, hides the scene row and limits the slider to 16–30 °C. Because showScenes
 * returns false, work_mode is never written, and choosing floor_heating_only hides the speed row
 * and omits fan_mode.
 */
package com.peldelia.modulesmart.common.statusedit;

import com.fentezo.uilibs.dialog.Option;

import java.util.ArrayList;

public class ThermostaCmdHV362Activity extends ThermostaCmdActivity {

    @Override
    protected void getSupportModes() {
        if (modeOptions == null) {
            modeOptions = new ArrayList<>();
        }
        modeOptions.clear();
        modeOptions.add(new Option("制冷", modeCool));
        modeOptions.add(new Option("制热", modeHeat));
        modeOptions.add(new Option("送风", modeFan));
        modeOptions.add(new Option("除湿", modedry));
        modeOptions.add(new Option("双制热", modeDoubleHeat));
        modeOptions.add(new Option("地暖", modeFloorHeat));
    }

    @Override
    protected boolean showScenes(boolean switchOn) {
        return false;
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
