/*
 * Maps one scene entry to a row of tb_scene_model_content through xUtils, with columns for
 * modelID, device, type, delay, scene and status, and pk as the id. The class is Serializable, so
 * whole objects can be passed as one value. Three extra Boolean and String fields carry values in
 * memory only.
 */
package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @description: 场景模式内容表
 */

@Table(name = "tb_scene_model_content")
public class SceneModelContent implements Serializable {

    @Column(name = "modelID")
    private String modelID;

    /**
     * Starts at -1, as do delay and scene_id, so a row saved without calling the setter stores -1
     * rather than 0. The type field starts at 0.
     */
    @Column(name = "device_id")
    private int device_id = -1;

    @Column(name = "type")
    private int type = 0;

    @Column(name = "delay")
    private int delay = -1;

    @Column(name = "scene_id")
    private int scene_id = -1;

    @Column(name = "device_status")
    private String device_status;

    private Boolean onOrOff;

    public Boolean getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(Boolean onOrOff) {
        this.onOrOff = onOrOff;
    }

    private String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public Boolean getSwitch() {
        return isSwitch;
    }

    public void setSwitch(Boolean aSwitch) {
        isSwitch = aSwitch;
    }

    private Boolean isSwitch;

    @Column(isId = true, name = "pk")
    private int pk;

    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getScene_id() {
        return scene_id;
    }

    public void setScene_id(int scene_id) {
        this.scene_id = scene_id;
    }

    public String getDevice_status() {
        return device_status;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

}
