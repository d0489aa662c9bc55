package com.peldelia.bean;

/**
 * Extends DeviceModel with a state string and an int wake. These added fields carry no column
 * annotation.
 */
public class DoorModel extends DeviceModel {
    private String state;
    private int wake;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getWake() {
        return wake;
    }

    public void setWake(int wake) {
        this.wake = wake;
    }
}
