/*
 * A singleton facade for room management that forwards every call to a private RoomModuleImpl. The
 * two sorted queries are posted to SDKThread as Runnables, so they return at once and their
 * listener is called later from whatever thread SDKThread runs them on. Every other method runs
 * the implementation on the caller's thread: the network calls hand a message to the connection
 * manager, and queryAllRoomFromDb and queryRoomSortId return their database result directly.
 */
package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.SDKThread;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomCreateListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDeleteListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomNameEditListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;

import java.util.List;

public class RoomModule implements IRoomModule {
    /**
     * Created eagerly when the class loads; with the constructor private, getInstance is the only
     * way to reach it.
     */
    private static final RoomModule ROOM_MODULE = new RoomModule();

    /**
     * Held as the interface type, so this class depends on RoomModuleImpl only at construction.
     */
    private IRoomModule roomModule = new RoomModuleImpl();

    private RoomModule() {
    }

    public static RoomModule getInstance() {
        return ROOM_MODULE;
    }

    /**
     * 从网关获取房间信息，然后会自动缓存
     *
     * @param listener
     */
    @Override
    public void getAllRoom(IRoomQueryListener listener) {
        roomModule.getAllRoom(listener);
    }

    /**
     * 编辑房间名
     *
     * @param roomId
     * @param roomName
     * @param listener
     */
    @Override
    public void editRoomName(final int roomId, final String roomName, final IRoomNameEditListener listener) {
        roomModule.editRoomName(roomId, roomName, listener);
    }

    @Override
    public List<Room> queryAllRoomFromDb(boolean loadDetails) {
        return roomModule.queryAllRoomFromDb(loadDetails);
    }

    @Override
    public void sortRoom(List<Room> roomList) {
        roomModule.sortRoom(roomList);
    }

    @Override
    public void queryAllSortedRoomFromDb(final IRoomQueryListener listener) {
        // Moves the database query and the per-room device and scene loading off the calling
        // thread; results reach the caller only through the listener.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                roomModule.queryAllSortedRoomFromDb(listener);
            }
        });
    }

    @Override
    public void queryAllSortedRoomFromDbFilterDevice(final boolean needFilterDevice, final IRoomQueryListener listener) {
        // Same hand-off as above; the flag and listener are captured as finals so the Runnable can
        // read them when it runs.
        SDKThread.post(new Runnable() {
            @Override
            public void run() {
                roomModule.queryAllSortedRoomFromDbFilterDevice(needFilterDevice, listener);
            }
        });
    }

    @Override
    public int queryRoomSortId(int roomId) {
        return roomModule.queryRoomSortId(roomId);
    }

    @Override
    public void createRoom(String roomName, IRoomCreateListener listener) {
        roomModule.createRoom(roomName, listener);
    }

    @Override
    public void deleteRoom(int roomId, IRoomDeleteListener listener) {
        roomModule.deleteRoom(roomId, listener);
    }
}
