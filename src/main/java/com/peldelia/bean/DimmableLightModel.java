package com.peldelia.bean;


/**
 * The live state of a dimmable light, kept in BaseActivity's state map and updated by device state reports.
 */
public class DimmableLightModel extends DeviceModel {

    private String state;

    private int level;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
