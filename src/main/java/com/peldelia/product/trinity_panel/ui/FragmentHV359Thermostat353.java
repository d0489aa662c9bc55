/*
 * Configures the thermostat screen of `FragmentThermostat351` through its override hooks:
 * setpoints from 16 to 30 in steps of 1, whole-number formatting, and three selectable modes (fan
 * only, cool and heat). Wind speeds are left to the parent class.
 */
package com.peldelia.product.trinity_panel.ui;

import android.os.Bundle;

import com.fentezo.uilibs.dialog.Option;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentHV359Thermostat353 extends FragmentThermostat351 {

    /**
     * The "0" pattern prints no decimals, so a setpoint of 23.0 is shown as "23".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");


    public static FragmentHV359Thermostat353 newInstance() {
        Bundle args = new Bundle();
        FragmentHV359Thermostat353 fragment = new FragmentHV359Thermostat353();
        fragment.setArguments(args);
        return fragment;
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
    protected List<Option> getSupportModes() {
        List<Option> list = new ArrayList<>();
        list.add(new Option("送风", "fan_only"));
        list.add(new Option("制冷", "cool"));
        list.add(new Option("制热", "heat"));
        return list;
    }

    @Override
    protected List<Option> getSupportWindSpeed(String mode) {

        return super.getSupportWindSpeed(mode);
    }
}
