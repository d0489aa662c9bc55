package com.peldelia.bean;

/**
 * Extends DeviceModel with a state string and four integer readings: pm25, hcho, temp and hum.
 * None of these carries a column annotation.
 */
public class EnvironmentBean extends DeviceModel {
    private String state;
    /**
     * Each reading defaults to 0, so an unset reading and a true zero look the same.
     */
    private int pm25;
    private int hcho;
    private int temp;
    private int hum;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getPm25() {
        return pm25;
    }

    public void setPm25(int pm25) {
        this.pm25 = pm25;
    }

    public int getHcho() {
        return hcho;
    }

    public void setHcho(int hcho) {
        this.hcho = hcho;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getHum() {
        return hum;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }
}
