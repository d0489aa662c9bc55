/*
 * Maps one timer entry to a row of tb_timer_model_content through xUtils, with pk as the id column
 * and a separate id column. It also holds modelID, type, device, scene, status and delay. The
 * columns match SceneModelContent, but device_id, delay and scene_id default to 0 here rather than
 * -1. It keeps the same three in-memory fields.
 */
package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @description: 定时模式内容表
 */

@Table(name = "tb_timer_model_content")
public class TimerModelContent implements Serializable{


    /**
     * An ordinary column separate from pk, the isId key below, and each row stores both.
     */
    @Column(name = "id")
    private int id;

    /**
     * Boxed and unannotated, like onOrOff and keyName, so none of the three is persisted and each
     * may be null.
     */
    private Boolean isSwitch;

    private Boolean onOrOff;

    public Boolean getSwitch() {
        return isSwitch;
    }

    public void setSwitch(Boolean aSwitch) {
        isSwitch = aSwitch;
    }

    private String keyName;

    public Boolean getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(Boolean onOrOff) {
        this.onOrOff = onOrOff;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    @Column(isId = true, name = "pk")
    private int pk;

    @Column(name = "modelID")
    private String modelID;

    @Column(name = "type")
    private int type;

    /**
     * Defaults to 0, so an unset device id is stored as 0, unlike the -1 used in
     * SceneModelContent.
     */
    @Column(name = "device_id")
    private int device_id;

    @Column(name = "scene_id")
    private int scene_id;

    @Column(name = "device_status")
    private String device_status;

    @Column(name = "delay")
    private int delay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getDevice_status() {
        return device_status;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }
}
