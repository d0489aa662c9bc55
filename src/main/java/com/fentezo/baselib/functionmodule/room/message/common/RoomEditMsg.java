/*
 * Message body carrying a single EditRoom, which Gson maps to and from the JSON key room.
 */
package com.fentezo.baselib.functionmodule.room.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomEditMsg extends BaseMsg {

    @Expose
    @SerializedName("room")
    private EditRoom editRoom;

    public EditRoom getEditRoom() {
        return editRoom;
    }

    public void setEditRoom(EditRoom editRoom) {
        this.editRoom = editRoom;
    }
}
