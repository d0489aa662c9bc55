package com.peldelia.bean;

/**
 * Pairs a nullable device id with a stop flag that starts false; getDeviceId returns null until
 * setDeviceId runs.
 */
public class FlagBean {
    private Integer deviceId;
    private boolean isStop=false;

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

}
