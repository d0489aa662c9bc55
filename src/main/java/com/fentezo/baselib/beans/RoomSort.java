/*
 * Holds one room's sort position: a room id paired with a sortId, plus an autoId, with no logic
 * beyond getters and setters.
 */
package com.fentezo.baselib.beans;

/**
 * 自定义房间id,排序id的实体
 */
public class RoomSort {
    /**
     * Boxed Long so it can be null when no value has been assigned.
     */
    private Long autoId;
    private int roomId;
    private int sortId;

    public RoomSort(Long autoId, int roomId, int sortId) {
        this.autoId = autoId;
        this.roomId = roomId;
        this.sortId = sortId;
    }

    public RoomSort() {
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

    public int getSortId() {
        return sortId;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }
}
