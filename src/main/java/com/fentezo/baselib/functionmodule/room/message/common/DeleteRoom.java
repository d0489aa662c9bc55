package com.fentezo.baselib.functionmodule.room.message.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * room_mgmt/room_del 中 "room_list" 的一项
 */
public class DeleteRoom {
    @Expose
    @SerializedName("id")
    private int roomId;

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
