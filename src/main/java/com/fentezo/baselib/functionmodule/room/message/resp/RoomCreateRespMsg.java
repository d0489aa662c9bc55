package com.fentezo.baselib.functionmodule.room.message.resp;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新建房间的响应，也是 room_add 上报的格式
 */
public class RoomCreateRespMsg extends BaseMsg {
    /**
     * 网关分配的房间id、名称和创建时间
     */
    @Expose
    @SerializedName("room")
    private Room room;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }
}
