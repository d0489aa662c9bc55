/*
 * Callback interface that receives a Room list together with a flag saying whether the query
 * succeeded.
 */
package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IRoomQueryListener extends IRespListener {

    void onGetRoomList(List<Room> roomList, boolean success);
}
