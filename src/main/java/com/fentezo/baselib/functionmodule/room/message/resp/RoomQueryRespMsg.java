package com.fentezo.baselib.functionmodule.room.message.resp;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间查询 room_mgmt/room_query 的响应，可分包（见 end）
 */
public class RoomQueryRespMsg extends BaseMsg {
    @Expose
    @SerializedName("room_list")
    private List<Room> roomList;

    public List<Room> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }
}
