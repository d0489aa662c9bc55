/*
 * Carries the edited device as plain serializable properties whose snake_case names follow the
 * reply's keys. The ids of device and room are ints, while type_id and bind_cateye are strings.
 */
package com.peldelia.bean;

import java.io.Serializable;

/**
 * A device_mgmt/device_edit reply: the edited device's fields.
 */
public class DeviceEditBean implements Serializable {

    private int device_id;

    private String device_name;

    private String device_attr;

    private int room_id;

    private String type_id;

    /**
     * bind_alarm is an int defaulting to 0 when never set.
     */
    private int bind_alarm;

    /**
     * Unlike bind_alarm, this binding is held as a string, so an unset value is null rather than
     * 0.
     */
    private String bind_cateye;

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_attr() {
        return device_attr;
    }

    public void setDevice_attr(String device_attr) {
        this.device_attr = device_attr;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public int getBind_alarm() {
        return bind_alarm;
    }

    public void setBind_alarm(int bind_alarm) {
        this.bind_alarm = bind_alarm;
    }

    public String getBind_cateye() {
        return bind_cateye;
    }

    public void setBind_cateye(String bind_cateye) {
        this.bind_cateye = bind_cateye;
    }

}
