/*
 * Keeps one timer row keyed by the id the caller supplies. The type decides whether date or repeat
 * applies, and the timer's contents are joined through the text key modelID. Fields are set by the
 * caller or by xUtils on load, and nothing here checks them.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_timer_model: a timer from timer_mgmt/timer_query. type 0 runs once at date+time,
 * type 1 repeats at time on the weekdays of the repeat bit mask. modelID links it to its
 * TimerModelContent rows.
 */
@Table(name = "tb_timer_model")
public class TimerModel implements Serializable {

    /**
     * The database does not generate this id, so it must be set before saving; it is 0 until then.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "state")
    private String state;

    @Column(name = "type")
    private int type;

    @Column(name = "time")
    private String time;

    /**
     * Date matters only for a one-shot timer, and setType never clears it, so the field keeps
     * whatever was stored before the type changed.
     */
    @Column(name = "date")
    private String date;

    /**
     * The bit mask is kept as an int that the class neither interprets nor range-checks, so any
     * int value can be stored.
     */
    @Column(name = "repeat")
    private int repeat;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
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
