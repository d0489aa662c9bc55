package com.peldelia.product.acgateway.bean;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * One group of the AC list: a group name shown in the header row and the AC devices under it.
 */
public class GroupAcDevice {

    private String groupName;
    private List<Device> devices;

    public GroupAcDevice() {
    }

    public GroupAcDevice(String groupName, List<Device> devices) {
        this.groupName = groupName;
        this.devices = devices;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
