/*
 * Holds thermostat data as plain mutable state on top of DeviceModel. String fields hold the state
 * and the several modes, the device id is a primitive int, and boxed integers hold the set points,
 * temperature and humidity. Callers fill it through the setters and read it back through the
 * getters, and no method checks or converts a value.
 */
package com.peldelia.bean.EventBusModel;

import com.peldelia.bean.DeviceModel;

public class ThermostatModel extends DeviceModel {
    private String state;
    /**
     * Primitive, so it reads 0 until set, unlike the Integer fields below.
     */
    private int deviceId;
    private String workModel;
    private String sysModel;
    /**
     * Boxed fields stay null until set, so a getter may return null, and unboxing that result into
     * an int throws a NullPointerException.
     */
    private Integer coolPoint;
    private Integer heatPoint;
    private Integer temp;
    private Integer humidity;
    private String fanModel;
    private String lockModel;


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getWorkModel() {
        return workModel;
    }

    public void setWorkModel(String workModel) {
        this.workModel = workModel;
    }

    public String getSysModel() {
        return sysModel;
    }

    public void setSysModel(String sysModel) {
        this.sysModel = sysModel;
    }

    public Integer getCoolPoint() {
        return coolPoint;
    }

    public void setCoolPoint(Integer coolPoint) {
        this.coolPoint = coolPoint;
    }

    public Integer getHeatPoint() {
        return heatPoint;
    }

    public void setHeatPoint(Integer heatPoint) {
        this.heatPoint = heatPoint;
    }

    public Integer getTemp() {
        return temp;
    }

    public void setTemp(Integer temp) {
        this.temp = temp;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public String getFanModel() {
        return fanModel;
    }

    public void setFanModel(String fanModel) {
        this.fanModel = fanModel;
    }

    public String getLockModel() {
        return lockModel;
    }

    public void setLockModel(String lockModel) {
        this.lockModel = lockModel;
    }
}
