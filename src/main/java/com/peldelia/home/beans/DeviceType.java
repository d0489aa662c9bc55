/*
 * Mutable holder pairing a type name and an int icon value with a numeric type id and an int kind
 * code. Each constructor fills only some fields and leaves the rest at their declared defaults.
 */
package com.peldelia.home.beans;

public class DeviceType {
    /**
     * Stays -1 unless the constructor that takes it, or its setter, assigns it.
     */
    private int zigbeeTypeId = -1;
    private String typeName;
    private int iconRes;
    /**
     * Starts at 1. Only the three-argument String constructor and the setter change it.
     */
    private int deviceType = 1;

    public DeviceType() {
    }

    public DeviceType(int zigbeeTypeId, String typeName, int iconRes) {
        this.zigbeeTypeId = zigbeeTypeId;
        this.typeName = typeName;
        this.iconRes = iconRes;
        this.deviceType = 1;
    }

    /**
     * Leaves zigbeeTypeId at -1 and deviceType at 1.
     */
    public DeviceType(String typeName, int iconRes) {
        this.typeName = typeName;
        this.iconRes = iconRes;
    }

    public DeviceType(String typeName, int iconRes, int deviceType) {
        this.typeName = typeName;
        this.iconRes = iconRes;
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getZigbeeTypeId() {
        return zigbeeTypeId;
    }

    public void setZigbeeTypeId(int zigbeeTypeId) {
        this.zigbeeTypeId = zigbeeTypeId;
    }
}
