/*
 * Maps one linkage origin row to the tb_linkage_model_origin table through xUtils column
 * annotations. It holds a key pk, a string originID, the source device id, an int condition and
 * the device status as JSON text.
 */
package com.peldelia.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tb_linkage_model_origin")
public class LinkageModelOrigin implements Serializable{

    @Column(isId = true, name = "pk")
    private int pk;

    @Column(name = "originID")
    private String originID;

    @Column(name = "device_id")
    private int device_id;

    /**
     * Stored as a bare int; the setter accepts any value.
     */
    @Column(name = "condition")
    private int condition;

    /**
     * Kept as a String, unlike the JSONObject in DeviceState, so moving between the two needs
     * parsing one way and toString the other.
     */
    @Column(name = "device_status")
    private String device_status;//json 表达现在设备状态


    public int getPk() {
        return pk;
    }

    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getOriginID() {
        return originID;
    }

    public void setOriginID(String originID) {
        this.originID = originID;
    }

    public int getDevice_id() {
        return device_id;
    }

    public void setDevice_id(int device_id) {
        this.device_id = device_id;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getDevice_status() {
        return device_status;
    }

    public void setDevice_status(String device_status) {
        this.device_status = device_status;
    }
}
