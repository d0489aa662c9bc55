/*
 * Holds one linkage row whose primary key is the id the caller supplies. Its conditions and
 * actions live in other tables and are joined only through the text keys originID and linkID; no
 * foreign key is declared here. The remaining fields are plain values, set by the caller or by
 * xUtils when a row is loaded.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_linkage_model: a linkage from linkage_mgmt/linkage_query. originID links it to its
 * LinkageModelOrigin rows (conditions), linkID to its LinkageModelLink rows (actions).
 */
@Table(name = "tb_linkage_model")
public class LinkageModel implements Serializable {

    /**
     * autoGen is false, so the database never assigns this key. A new object has id 0 until it is
     * set, and two saves with the same id address the same row.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "state")
    private String state;

    @Column(name = "delay")
    private int delay;

    @Column(name = "mode")
    private int mode;

    /**
     * Kept as text while id is an int, so finding the related condition rows means comparing this
     * string, not the numeric id.
     */
    @Column(name = "originID")
    private String originID;

    @Column(name = "linkID")
    private String linkID;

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

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOriginID() {
        return originID;
    }

    public void setOriginID(String originID) {
        this.originID = originID;
    }

    public String getLinkID() {
        return linkID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

}
