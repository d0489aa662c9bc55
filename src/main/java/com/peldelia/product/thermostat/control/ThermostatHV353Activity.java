/*
 * Adapts the cycling HV351 screen to a model with three modes. Auto fan speed is allowed in every
 * mode, the setpoint runs from 16 to 30 in steps of 1, and values are formatted with no fractional
 * digits.
 */
package com.peldelia.product.thermostat.control;

import java.text.DecimalFormat;

public class ThermostatHV353Activity extends ThermostatHV351Activity {

    private DecimalFormat decimalFormat = new DecimalFormat("0");

    @Override
    protected String[] getSupportModes() {
        // Returns a new three-mode array. The inherited initView stores it in modes, so changeMode
        // cycles fan_only, cool, heat.
        return new String[]{"fan_only", "cool", "heat"};
    }

    @Override
    protected DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    @Override
    protected int getMaxTemp() {
        return 30;
    }

    @Override
    protected int getMinTemp() {
        return 16;
    }

    @Override
    protected int getTempInterval() {
        return 1;
    }

    @Override
    protected boolean isSupportAutoSpeed(String mode) {
        return true;
    }

}
