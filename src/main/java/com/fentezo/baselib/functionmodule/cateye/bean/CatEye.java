package com.fentezo.baselib.functionmodule.cateye.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A peephole (cat eye) of the user's peephole cloud account, as listed by the SDK ("bdylist")
 * and kept locally as a Device (productType "BwCatEye") and a Camera (type 2) row.
 */
public class CatEye {
    /** buddy id in the peephole cloud; the SDK addresses the device by it */
    @Expose
    @SerializedName("bid")
    private String bid;
    /** device uid reported with the online state */
    @Expose
    @SerializedName("uid")
    private String uid;
    /** device name (serial), also the key of the local Camera/Device rows */
    @Expose
    @SerializedName("name")
    private String name;
    /** name the user gave the device */
    @Expose
    @SerializedName("nick")
    private String nick;
    /** device type the SDK calls "role" (for example 66, 0x42, a shadow-settings device); passed as devType to the info and shadow calls */
    @Expose
    @SerializedName("role")
    private int role;
    /** online state from the device list (0 offline) */
    @Expose
    @SerializedName("status")
    private int status;
    /** 1 when a firmware update is waiting */
    @Expose
    @SerializedName("remoteupg")
    private int remoteUpg;
    /** local room, -1 when none */
    private int roomId = -1;
    /** local room name, only filled by the queries */
    private String roomName;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemoteUpg() {
        return remoteUpg;
    }

    public void setRemoteUpg(int remoteUpg) {
        this.remoteUpg = remoteUpg;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        return "CatEye{bid=" + bid + ", uid=" + uid + ", name=" + name + ", nick=" + nick + ", role=" + role + ", status=" + status + ", remoteUpg=" + remoteUpg + ", roomId=" + roomId + ", roomName=" + roomName + "}";
    }
}
