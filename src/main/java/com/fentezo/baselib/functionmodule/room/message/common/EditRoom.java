package com.fentezo.baselib.functionmodule.room.message.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * room_mgmt/room_edit 中 "room" 的内容，请求、响应和上报共用
 */
public class EditRoom {
    @Expose
    @SerializedName("id")
    private int roomId;
    @Expose
    @SerializedName("name")
    private String roomName;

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
}
