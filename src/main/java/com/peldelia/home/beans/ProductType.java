package com.peldelia.home.beans;

import java.util.List;

/**
 * A group of device types shown as one tab on the add-device screen: the group name and the device
 * types listed under it.
 */
public class ProductType {
    private String productName;
    private List<DeviceType> deviceTypes;

    public ProductType(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public List<DeviceType> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(List<DeviceType> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }
}
