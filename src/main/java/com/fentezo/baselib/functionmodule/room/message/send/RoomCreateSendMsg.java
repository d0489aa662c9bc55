package com.fentezo.baselib.functionmodule.room.message.send;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 新建房间 room_mgmt/room_add
 */
public class RoomCreateSendMsg extends BaseMsg {
    @Expose
    @SerializedName("room")
    private CreateRoom room;

    public CreateRoom getRoom() {
        return room;
    }

    public void setRoom(CreateRoom room) {
        this.room = room;
    }

    public static class CreateRoom {
        @Expose
        @SerializedName("name")
        private String roomName;

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }
    }
}
