package com.peldelia.bean;


/**
 * The live state of a Zigbee IO output, kept in BaseActivity's state map and updated by device state reports.
 */
public class ZigbeeDOModel extends DeviceModel {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
