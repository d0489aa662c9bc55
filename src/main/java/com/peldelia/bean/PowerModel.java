package com.peldelia.bean;


/**
 * The live state of a smart socket, kept in BaseActivity's state map and updated by device state reports.
 */
public class PowerModel extends DeviceModel {

    private String state;

    private int power;

    private int elec;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getElec() {
        return elec;
    }

    public void setElec(int elec) {
        this.elec = elec;
    }

}
