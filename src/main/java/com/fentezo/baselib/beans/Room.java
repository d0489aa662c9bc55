package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间信息实体类
 * A room as the gateway reports it in room_list ("id", "name", "create_time"). Only those three
 * values and the local autoId are stored in the ROOM table; the device and scene lists and sortId
 * are filled in by the queries that need them.
 */
public class Room {
    private Long autoId;
    @Expose
    @SerializedName("id")
    private int roomId;
    @Expose
    @SerializedName("name")
    private String roomName;
    @Expose
    @SerializedName("create_time")
    private String createTime;

    /**
     * Not stored. The room screens use it for a count when no device list is attached.
     */
    private int sortId;
    private List<Device> deviceList;
    private List<Scene> sceneList;

    public Room(Long autoId, int roomId, String roomName, String createTime) {
        this.autoId = autoId;
        this.roomId = roomId;
        this.roomName = roomName;
        this.createTime = createTime;
    }

    public Room() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public List<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
    }
}
