package com.peldelia.mine.user.bean;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * A group of devices in the user permission list: permission 1 for the devices the user may use,
 * 0 for the others.
 */
public class GroupPermissionDevice {
    private int permission;
    private List<Device> devices;

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
