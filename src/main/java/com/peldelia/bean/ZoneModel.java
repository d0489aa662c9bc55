/*
 * Keeps one security zone row keyed by the id the caller supplies. The zone's sensors sit in
 * ZoneModelSensorList rows that share its modelID text, and no foreign key is declared here.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_zone_model: a security zone from zone_mgmt/zone_query; modelID links it to its
 * ZoneModelSensorList rows.
 */
@Table(name = "tb_zone_model")
public class ZoneModel implements Serializable {

    /**
     * autoGen is false, so the database never assigns this id, and saving two objects with the
     * same id targets one row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "state")
    private String state;

    /**
     * Stored as given; no unit or range is checked here.
     */
    @Column(name = "delay")
    private int delay;

    /**
     * The sensor rows can only be found when their modelID equals this text exactly, because the
     * two tables are joined on it.
     */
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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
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
