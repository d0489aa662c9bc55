/*
 * Callback interface that receives a created room's id, name and type.
 */
package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IRoomCreateListener extends IRespListener {

    void onRoomCreate(int roomId, String roomName, String roomType);
}
