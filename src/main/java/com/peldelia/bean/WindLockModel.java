package com.peldelia.bean;


/**
 * The live state of a window lock, kept in BaseActivity's state map and updated by device state reports.
 */
public class WindLockModel extends DeviceModel {

    private String state;

    private int level;

    private String lock_mode;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLock_mode() {
        return lock_mode;
    }

    public void setLock_mode(String lock_mode) {
        this.lock_mode = lock_mode;
    }

}
