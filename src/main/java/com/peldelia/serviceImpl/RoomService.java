/*
 * Connects room handling to a private RoomDao created with each instance and forwards every call
 * unchanged. Local calls take a DbManager to list, add, update, delete or look up rooms, along
 * with the devices and scenes tied to a room ID. cmd_room_add, cmd_room_edit and cmd_room_del send
 * the same Room model as a request and may throw JSONException.
 */
package com.peldelia.serviceImpl;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.dao.IRoomDao;
import com.peldelia.daoImpl.RoomDao;
import com.peldelia.service.IRoomService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class RoomService implements IRoomService {

    private IRoomDao dao = new RoomDao();

    @Override
    public List<Room> getAllRoom(DbManager db) {
        return dao.getAllRoom(db);
    }

    @Override
    public void AddNewRoom(DbManager db, Room room) {
        dao.AddNewRoom(db,room);
    }

    @Override
    public void updateRoom(DbManager db, Room room) {
        dao.updateRoom(db,room);
    }

    @Override
    public void deleteRoom(DbManager db, Room room) {
        dao.deleteRoom(db,room);
    }

    @Override
    public Room getRoomInfoById(DbManager db, int id) {
        return dao.getRoomInfoById(db,id);
    }

    /**
     * The room ID is an int, so no null ID can reach these lookups; what an unknown ID returns is
     * left to the DAO.
     */
    @Override
    public List<DeviceModel> getDeviceInfoByRoomId(DbManager db, int id) {
        return dao.getDeviceInfoByRoomId(db,id);
    }

    @Override
    public List<SceneModel> getSceneInfoByRoomId(DbManager db, int id) {
        return dao.getSceneInfoByRoomId(db,id);
    }

    @Override
    public void cmd_room_add(String msgID, String from, String to, String token, Room room) throws JSONException {
        dao.cmd_room_add(msgID,from,to,token,room);
    }

    @Override
    public void cmd_room_edit(String msgID, String from, String to, String token, Room room) throws JSONException {
        dao.cmd_room_edit(msgID,from,to,token,room);
    }

    @Override
    public void cmd_room_del(String msgID, String from, String to, String token, Room room) throws JSONException {
        dao.cmd_room_del(msgID,from,to,token,room);
    }
}
