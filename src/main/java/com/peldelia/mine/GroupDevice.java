package com.peldelia.mine;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * A named group of devices in a grouped list: its devices, how many there are, how many are new,
 * and whether the group is shown expanded.
 */
public class GroupDevice {
    private String groupName;
    private List<Device> devices;
    private int totalCount;
    private int newCount;
    private boolean expanded;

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

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
