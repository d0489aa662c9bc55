/*
 * Maps one device command entry to tb_device_cmd through xUtils column annotations, with pk as the
 * key column. The text fields control, back and query and the Integer fields are stored as given.
 * The Integer wrappers hold null until set, so a caller that unboxes an unset one to int gets a
 * NullPointerException. deviceId ties an entry to a device id.
 */
package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_device_cmd")
public class DeviceModelCMDList implements Serializable {
    /**
     * 主键
     */
    @Column(isId = true, name = "pk")
    private int pk;

    /**
     * 命令
     */
    private String cmd;

    /**
     * The field is capitalized but maps to the lowercase column name; getName and setName access
     * it.
     */
    @Column(name = "name")
    private String Name;

    @Column(name = "control")
    private String control;

    @Column(name = "back")
    private String back;

    @Column(name = "query")
    private String query;

    @Column(name = "cmdIndex")
    private Integer cmdIndex;//窗帘使用，对应白名单中的索引

    @Column(name = "isstudy")
    private Integer isstudy;

    @Column(name = "delay")
    private Integer delay; //红外毫秒

    @Column(name = "deviceId")
    private Integer deviceId; //对应设备id

    /**
     * cmd has no column annotation, so it is not one of this table's annotated columns and lives
     * only on the object.
     */
    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /**
     * A primitive int, so an entry whose key was never set reads 0 rather than null.
     */
    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }


    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public Integer getCmdIndex() {
        return cmdIndex;
    }

    public void setCmdIndex(Integer cmdIndex) {
        this.cmdIndex = cmdIndex;
    }

    public Integer getIsstudy() {
        return isstudy;
    }

    public void setIsstudy(Integer isstudy) {
        this.isstudy = isstudy;
    }

    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }
}
