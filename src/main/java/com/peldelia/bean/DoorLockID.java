/*
 * Carries one door-lock credential entry: the device it belongs to, its own id, a name, its kind,
 * a password string and limits on how long and how often it stays valid. The fields are plain and
 * serializable, with get/set accessors and no checks. On a new object, valid_date and valid_count
 * start at -1 and type starts at 0.
 */
package com.peldelia.bean;

import java.io.Serializable;

/**
 * 记录门锁每一组新增的id数量
 */
public class DoorLockID implements Serializable{
    private int device_id;
    private int DL_id;
    private String name;
    private int type = 0;// 0 密码 1 指纹 2 卡
    private String pwd;
    /**
     * Held as a long, so second counts beyond the int range still fit.
     */
    private long valid_date = -1;//单位秒
    private int valid_count = -1;
    /**
     * Starts at 0 and is stored as given, with no check on its range.
     */
    private int permipermi;//开关锁权限
    private String msgType;

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getPermipermi() {
        return permipermi;
    }

    public void setPermipermi(int permipermi) {
        this.permipermi = permipermi;
    }

    public int getValid_count() {
        return valid_count;
    }

    public void setValid_count(int valid_count) {
        this.valid_count = valid_count;
    }

    /**
     * Declared among the methods, but it is an ordinary instance field that defaults to false.
     */
    private boolean isGroup = false;

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public long getValid_date() {
        return valid_date;
    }

    public void setValid_date(long valid_date) {
        this.valid_date = valid_date;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getDL_id() {
        return DL_id;
    }

    public void setDL_id(int DL_id) {
        this.DL_id = DL_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
