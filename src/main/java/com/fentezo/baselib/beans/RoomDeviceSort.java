package com.fentezo.baselib.beans;

/**
 * 房间内设备排序实体
 * The position of a device inside its room. A device has at most one row, so moving it to another
 * room replaces its old position.
 */
public class RoomDeviceSort {
    private Long autoId;
    private int roomId;
    private int deviceId;
    private int sortId;

    public RoomDeviceSort(Long autoId, int roomId, int deviceId, int sortId) {
        this.autoId = autoId;
        this.roomId = roomId;
        this.deviceId = deviceId;
        this.sortId = sortId;
    }

    public RoomDeviceSort() {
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

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
