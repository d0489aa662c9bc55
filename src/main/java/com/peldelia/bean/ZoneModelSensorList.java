/*
 * Stores each zone sensor in its own row under a key the database generates, so one modelID can
 * own many rows.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_zone_model_sensor_list: one sensor (device id and its state) of a zone,
 * grouped by modelID.
 */
@Table(name = "tb_zone_model_sensor_list")
public class ZoneModelSensorList implements Serializable {

    @Column(name = "pk", isId = true, autoGen = true)
    private int pk;

    /**
     * Despite its column name, this id is not the primary key (pk is), so the same device id may
     * appear in many rows, for example in two zones.
     */
    @Column(name = "id")
    private int id;

    @Column(name = "state")
    private String state;

    @Column(name = "modelID")
    private String modelID;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

}
