package com.peldelia.bean;


/**
 * The live state of a curtain (Window Covering Device), kept in BaseActivity's state map and updated by device state reports.
 */
public class WindowCModel extends DeviceModel {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

}
