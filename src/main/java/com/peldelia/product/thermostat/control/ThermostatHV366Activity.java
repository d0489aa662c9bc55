/*
 * Adapts the bottom-sheet HV351 screen to a model with four modes: fan_only, cool, heat and dry.
 * Every mode gets four fan speeds, the setpoint runs from 16 to 30 in steps of 1, and a
 * whole-number DecimalFormat is used.
 */
package com.peldelia.product.thermostat.control;

import com.fentezo.uilibs.dialog.Option;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ThermostatHV366Activity extends ThermostatHV351ActivityNew {

    private DecimalFormat decimalFormat = new DecimalFormat("0");

    @Override
    protected List<Option> getSupportModes() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("送风", "fan_only"));
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        options.add(new Option("除湿", "dry"));
        return options;
    }

    @Override
    protected List<Option> getSupportWindSpeed(String mode){
        List<Option> options = new ArrayList<>();
        options.add(new Option("低风速", "low"));
        options.add(new Option("中风速", "medium"));
        options.add(new Option("高风速", "high"));
        options.add(new Option("自动", "auto"));
        return options;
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

}
