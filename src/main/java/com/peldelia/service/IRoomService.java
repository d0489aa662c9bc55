/*
 * Declares room management: add, edit and delete commands sent with credentials, plus local
 * DbManager operations to add, list, update, delete and fetch rooms and to read each room's scenes
 * and devices.
 */
package com.peldelia.service;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface IRoomService {
    //region-------------------------------------房间管理 ROOM management start---------------------------------------------------------
    //create new room 增加房间
    void cmd_room_add(String strType, String strCmd, String userName, String password, Room room) throws JSONException;

    //edit room 修改房间
    void cmd_room_edit(String strType, String strCmd, String userName, String password, Room room) throws JSONException;

    //del room 删除房间
    void cmd_room_del(String strType, String strCmd, String userName, String password, Room room) throws JSONException;

    void AddNewRoom(DbManager db, Room room);

    List<Room> getAllRoom(DbManager db);

    void updateRoom(DbManager db, Room new_room);

    void deleteRoom(DbManager db, Room room);

    /**
     * Looks a room up by an int user_room_id, while the scene and device reads take room_id.
     */
    Room getRoomInfoById(DbManager db, int user_room_id);

    List<SceneModel> getSceneInfoByRoomId(DbManager db, int room_id);

    List<DeviceModel> getDeviceInfoByRoomId(DbManager db, int room_id);
}
