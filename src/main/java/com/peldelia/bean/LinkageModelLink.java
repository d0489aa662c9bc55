/*
 * Stores each linkage action in its own row under a key the database generates, so one linkID can
 * own many rows. The type decides which of device_id and scene_id is meaningful. The class keeps
 * both fields and does not enforce that choice.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_linkage_model_link: one action of a linkage (type 0 = a device with its
 * device_status JSON, type 1 = a scene), grouped by linkID.
 */
@Table(name = "tb_linkage_model_link")
public class LinkageModelLink implements Serializable {

    /**
     * Generated on insert and without an accessor; it is what keeps rows with an equal linkID
     * distinct.
     */
    @Column(name = "pk", isId = true, autoGen = true)
    private int pk;

    @Column(name = "linkID")
    private String linkID;

    @Column(name = "type")
    private int type;

    /**
     * On a new object the unused id stays 0, so a scene action reports device_id 0 and a device
     * action reports scene_id 0 unless the caller sets them.
     */
    @Column(name = "device_id")
    private int device_id;

    @Column(name = "scene_id")
    private int scene_id;

    /**
     * JSON kept as raw text; it is neither parsed nor validated here.
     */
    @Column(name = "device_status")
    private String device_status;

    @Column(name = "delay")
    private int delay;

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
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

    public String getDevice_status() {
        return device_status;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

}
