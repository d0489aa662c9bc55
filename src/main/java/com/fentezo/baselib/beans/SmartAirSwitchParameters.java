package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 智能空开参数
 * One threshold of a smart air switch, sent in the "cmd_list" of smart_air_switch_data_set as
 * {"name": ..., "value": ...}. The query reply carries the same shape.
 */
public class SmartAirSwitchParameters {
    /** Request kinds for queryOrSetSmartAirSwitchParameters. */
    public static final int Type_Query = 0;
    public static final int Type_Set = 1;

    /** Parameter names as they appear in cmd_list. */
    public static final String Name_LeakageThrethold = "leakage_threshold";
    public static final String Name_Overcurrent = "overcurrent_threshold";
    public static final String Name_OverVoltage = "overvoltage_threshold";
    public static final String Name_Undercurrent = "undervoltage_threshold";

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("value")
    private int value;

    public SmartAirSwitchParameters() {
    }

    public SmartAirSwitchParameters(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
