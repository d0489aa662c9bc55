/*
 * Keeps one scene row keyed by the id the caller supplies. Its contents sit in another table,
 * joined through the text key modelID. The type decides whether device_id carries meaning; all
 * other fields are plain values.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_scene_model: a scene from scene_mgmt/scene_query. modelID links it to its
 * SceneModelContent rows; device_id is read only for type 1 scenes and stays -1 otherwise.
 */
@Table(name = "tb_scene_model")
public class SceneModel implements Serializable {

    /**
     * autoGen is false, so the id is not generated. It must be set before saving, and equal ids
     * refer to the same row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "name")
    private String name;

    /**
     * A plain int with no link declared to tb_room; it is 0 until set.
     */
    @Column(name = "room_id")
    private int room_id;

    @Column(name = "delay")
    private int delay;

    @Column(name = "type")
    private int type;

    /**
     * The -1 comes from the field initializer and so holds only for a newly built object. A loaded
     * row takes whatever the column stores, and a setter call overwrites it.
     */
    @Column(name = "device_id")
    private int device_id = -1;

    @Column(name = "modelID")
    private String modelID;

    @Column(name = "create_time")
    private String create_time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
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

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
