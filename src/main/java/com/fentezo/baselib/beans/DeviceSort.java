/*
 * Pairs a deviceId with a sortId and a nullable Long autoId, filled by the full constructor or by
 * the no-arg constructor and setters.
 */
package com.fentezo.baselib.beans;

public class DeviceSort {

    /**
     * Boxed Long, so it can be null, while the two int fields default to 0.
     */
    private Long autoId;

    private int deviceId;

    private int sortId;

    public DeviceSort(Long autoId, int deviceId, int sortId) {
        this.autoId = autoId;
        this.deviceId = deviceId;
        this.sortId = sortId;
    }

    public DeviceSort(){}

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
