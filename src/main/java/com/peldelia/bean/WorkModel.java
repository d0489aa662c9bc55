/*
 * Carries one work mode as a plain Serializable value with no database mapping.
 */
package com.peldelia.bean;

import java.io.Serializable;

/**
 * A thermostat work mode (work_mode_get/config): name, system mode and set-points
 * (hundredths of a degree; null when absent).
 */
public class WorkModel implements Serializable {

    private int deviceId;

    private String name;

    private String sysModel;

    /**
     * Boxed so that a missing set-point is null rather than 0. Because the values are hundredths,
     * 2550 stands for 25.50 degrees. Unboxing a null into an int throws NullPointerException, so
     * check for null before doing arithmetic.
     */
    private Integer coolPoint;

    private Integer heatPoint;

    /**
     * A plain int, 0 until set.
     */
    private int status;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
