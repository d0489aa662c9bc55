package com.peldelia.bean;


/**
 * The live state of an IAS Zone sensor, kept in BaseActivity's state map and updated by device state reports.
 */
public class ZoneSensorModel extends DeviceModel {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
