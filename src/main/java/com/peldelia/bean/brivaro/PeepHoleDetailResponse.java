/*
 * Plain holder for a peephole's device details, with one String field per reply key. Field and
 * accessor names keep the reply's snake_case spelling so each key maps onto its setter. Nothing is
 * parsed or checked here, so a field stays null unless its setter is called.
 */
package com.peldelia.bean.brivaro;

import java.io.Serializable;

/**
 * Device details of a peephole (the device info reply of the peephole SDK), read with fastjson and
 * passed to the setting screens as a Serializable extra. Values are kept as sent ("1" = on).
 */
public class PeepHoleDetailResponse implements Serializable {

    /**
     * Same field as in PeepHoleListResponse; it tells which reply was read.
     */
    private String method;
    /**
     * Kept as text even though it is a level; a caller needing a number must parse it and handle
     * null or non-numeric values.
     */
    private String battery_level;
    /**
     * Flags like this one are compared as strings, not booleans, so "1" and 1 are not
     * interchangeable.
     */
    private String alarm_enable;
    private String wifi_config;
    private String db_light_enable;
    private String doorbell_ring;
    /**
     * Kept apart from doorbell_ring; the two are set independently and nothing keeps them
     * consistent.
     */
    private String doorbell_ring_name;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getBattery_level() {
        return battery_level;
    }

    public void setBattery_level(String battery_level) {
        this.battery_level = battery_level;
    }

    public String getAlarm_enable() {
        return alarm_enable;
    }

    public void setAlarm_enable(String alarm_enable) {
        this.alarm_enable = alarm_enable;
    }

    public String getWifi_config() {
        return wifi_config;
    }

    public void setWifi_config(String wifi_config) {
        this.wifi_config = wifi_config;
    }

    public String getDb_light_enable() {
        return db_light_enable;
    }

    public void setDb_light_enable(String db_light_enable) {
        this.db_light_enable = db_light_enable;
    }

    public String getDoorbell_ring() {
        return doorbell_ring;
    }

    public void setDoorbell_ring(String doorbell_ring) {
        this.doorbell_ring = doorbell_ring;
    }

    public String getDoorbell_ring_name() {
        return doorbell_ring_name;
    }

    public void setDoorbell_ring_name(String doorbell_ring_name) {
        this.doorbell_ring_name = doorbell_ring_name;
    }
}
