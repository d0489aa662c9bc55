/*
 * Contract for room management, implemented here by RoomModule and RoomModuleImpl. In
 * RoomModuleImpl, getAllRoom, editRoomName, createRoom and deleteRoom send a message through
 * BwConnectionManager and update the local database when the reply succeeds. The remaining methods
 * work only on the local database, where room order is kept in a sort table separate from the room
 * rows and is written by sortRoom.
 */
package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomCreateListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDeleteListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomNameEditListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;

import java.util.List;

public abstract interface IRoomModule {
    public abstract void getAllRoom(IRoomQueryListener roomQueryListener);

    public abstract void editRoomName(int roomId, String roomName, IRoomNameEditListener roomNameEditListener);

    public abstract List<Room> queryAllRoomFromDb(boolean loadDetails);

    public abstract void sortRoom(List<Room> roomList);

    public abstract void queryAllSortedRoomFromDb(IRoomQueryListener roomQueryListener);

    public abstract void queryAllSortedRoomFromDbFilterDevice(boolean needFilterDevice, IRoomQueryListener roomQueryListener);

    public abstract int queryRoomSortId(int roomId);

    public abstract void createRoom(String roomName, IRoomCreateListener roomCreateListener);

    public abstract void deleteRoom(int roomId, IRoomDeleteListener roomDeleteListener);
}
