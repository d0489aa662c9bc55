/*
 * Variant of the thermostat editor that offers cool, heat, fan_only and dry, hides the scene row
 * and limits the slider to 16–30 °C. Without scenes the result never contains work_mode, and a
 * parsed temperature outside that range is shown as 16.
 */
package com.peldelia.modulesmart.common.statusedit;

import com.fentezo.uilibs.dialog.Option;

import java.util.ArrayList;

public class ThermostaCmdHV366Activity extends ThermostaCmdActivity {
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
