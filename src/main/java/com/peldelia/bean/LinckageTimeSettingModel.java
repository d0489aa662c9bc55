/*
 * Maps one timer setting of a linkage to a database table through xUtils annotations. Code outside
 * the class reads and writes it only through the getters and setters, while xUtils fills the
 * fields by column name when it loads a row. Nothing here checks values, so their ranges and
 * formats are whatever the caller stores.
 */
package com.peldelia.bean;

import java.io.Serializable;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of tb_linkage_time_setting: the "timer" part of a linkage (when it may fire),
 * keyed by linkage_id.
 */
@Table(name = "tb_linkage_time_setting")
public class LinckageTimeSettingModel implements Serializable {

    /**
     * The database generates this key on insert. It has no accessor, so callers cannot read or set
     * it and must look rows up through other columns such as linkage_id.
     */
    @Column(name = "pk", isId = true, autoGen = true)
    private int pk;

    /**
     * A plain column, not the key, so the mapping itself does not stop two rows from sharing one
     * linkage_id.
     */
    @Column(name = "linkage_id")
    private int linkage_id;

    @Column(name = "type")
    private int type;

    @Column(name = "mode")
    private int mode;

    @Column(name = "repeat")
    private int repeat;

    /**
     * Start and end times and dates are kept as text exactly as given; no format is parsed or
     * checked here.
     */
    @Column(name = "start_time")
    private String start_time;

    @Column(name = "end_time")
    private String end_time;

    @Column(name = "start_date")
    private String start_date;

    @Column(name = "end_date")
    private String end_date;

    public int getLinkage_id() {
        return linkage_id;
    }

    public void setLinkage_id(int linkage_id) {
        this.linkage_id = linkage_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

}
