/*
 * Carries one user's rights as a plain Serializable value with no database mapping, and the caller
 * sets every field.
 */
package com.peldelia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A gateway user's rights (user_permission_get/set): permission level, the device ids
 * allowed, and the door lock user id.
 */
public class Permission implements Serializable {

    private String phoneNum;

    private int permission;

    /**
     * The setter stores the reference it is given, so later changes to that list show through
     * here. The field is null until it is set.
     */
    private List<Integer> deviceList;

    /**
     * A plain int, 0 until set.
     */
    private int lock_user_id;

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public List<Integer> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Integer> deviceList) {
        this.deviceList = deviceList;
    }

    public int getLock_user_id() {
        return lock_user_id;
    }

    public void setLock_user_id(int lock_user_id) {
        this.lock_user_id = lock_user_id;
    }

}
