/*
 * Stores a cmd string against a deviceId and deviceTypeId, with a nullable Long autoId. It is a
 * plain holder, set either through the four-argument constructor or through setters after the
 * no-arg one.
 */
package com.fentezo.baselib.beans;

public class IRDeviceControlState {

    private Long autoId;


    private int deviceId;

    private int deviceTypeId;

    /**
     * Kept as an opaque string; nothing here parses or checks it, and null is accepted.
     */
    private String cmd;

    public IRDeviceControlState() {
    }

    public IRDeviceControlState(Long autoId, int deviceId, int deviceTypeId, String cmd) {
        this.autoId = autoId;
        this.deviceId = deviceId;
        this.deviceTypeId = deviceTypeId;
        this.cmd = cmd;
    }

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

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
