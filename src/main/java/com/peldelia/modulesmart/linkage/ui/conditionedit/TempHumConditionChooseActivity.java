/*
 * Configures the shared air-box condition screen for a temperature and humidity sensor:
 * temperature and humidity are enabled, PM2.5 and HCHO are not, with ranges of -10 to 55 and 0 to
 * 100.
 */
package com.peldelia.modulesmart.linkage.ui.conditionedit;

public class TempHumConditionChooseActivity extends AirBoxConditionChooseActivity{

    @Override
    protected boolean supportTemp() {
        return true;
    }

    @Override
    protected boolean supportHum() {
        return true;
    }

    @Override
    protected boolean supportPM25() {
        return false;
    }

    @Override
    protected boolean supportHCHO() {
        return false;
    }

    @Override
    protected int getMinTemp() {
        return -10;
    }

    @Override
    protected int getMaxTemp() {
        return 55;
    }

    @Override
    protected int getMinHum() {
        return 0;
    }

    @Override
    protected int getMaxHum() {
        return 100;
    }
}
