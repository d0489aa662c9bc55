/*
 * Maps a door lock message to tb_door_record through xUtils annotations; each field becomes a
 * column of the same name. The getters and setters are plain accessors used when rows are written
 * and read.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_door_record: a door lock message from msg_mgmt (msg_query / msg_report). id is the server's record id;
 * the record's "time" is split into date (grouping key) and time.
 */
@Table(name = "tb_door_record")
public class DoorRecord implements Serializable {

    /**
     * With autoGen false the database does not generate this key, so id must be set before the row
     * is stored. As the primary key it cannot repeat between rows.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "event")
    private int event;

    @Column(name = "deviceId")
    private int deviceId;

    /**
     * The user is stored as free text, not as a numeric id like deviceId.
     */
    @Column(name = "user")
    private String user;

    @Column(name = "msg")
    private String msg;

    /**
     * Date and time are stored as text, so any sorting or grouping on them compares strings.
     */
    @Column(name = "date")
    private String date;

    @Column(name = "time")
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
