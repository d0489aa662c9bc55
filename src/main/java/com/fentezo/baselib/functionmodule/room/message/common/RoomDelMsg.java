/*
 * Message body carrying a list of DeleteRoom entries, which Gson maps to and from the JSON key
 * room_list.
 */
package com.fentezo.baselib.functionmodule.room.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RoomDelMsg extends BaseMsg {

    @Expose
    @SerializedName("room_list")
    private List<DeleteRoom> deleteRooms;

    public List<DeleteRoom> getDeleteRooms() {
        return deleteRooms;
    }

    public void setDeleteRooms(List<DeleteRoom> deleteRooms) {
        this.deleteRooms = deleteRooms;
    }
}
