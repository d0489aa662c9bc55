package com.peldelia.dao;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * 空间接口类
 */

public interface IRoomDao {
    /**
     空间更新
     @param gatewayId
     @param token   / secrettoken
     @param userId  / serial_id
     @param gwId    / SZ--id
     @param room_array_action,    动作 enum:add del edit
     @param room_id, 空间ID
     @param room_name, 空间名称
     @param room_type 空间类型
     @throws JSONException
     */
    void cmd_room_edit(String gatewayId, String token, String userId, String gwId, Room room_array_action) throws JSONException;

    /**
     空间更新
     @param gatewayId
     @param token   / secrettoken
     @param userId  / serial_id
     @param gwId    / SZ--id
     @param room_array_action,    动作 enum:add del edit
     @param room_id, 空间ID
     @param room_name, 空间名称
     @param room_type 空间类型
     @throws JSONException
     */
    void cmd_room_add(String gatewayId, String token, String userId, String gwId, Room room_array_action) throws JSONException;

    /**
     空间更新
     @param gatewayId
     @param token   / secrettoken
     @param userId  / serial_id
     @param gwId    / SZ--id
     @param room_array_action,    动作 enum:add del edit
     @param room_id, 空间ID
     @param room_name, 空间名称
     @param room_type 空间类型
     @throws JSONException
     */
    void cmd_room_del(String gatewayId, String token, String userId, String gwId, Room room_array_action) throws JSONException;

    /**
     * 获取空间内的所有场景
     *
     * @param mDb
     * @param roomId
     * @return
     */
    List<SceneModel> getSceneInfoByRoomId(DbManager mDb, int roomId);

    /**
     * 获取空间内的所有设备
     *
     * @param mDb
     * @param roomId
     * @return
     */
    List<DeviceModel> getDeviceInfoByRoomId(DbManager mDb, int roomId);

    /**
     * 获取空间信息
     *
     * @param mDb
     * @param roomId
     * @return
     */
    Room getRoomInfoById(DbManager mDb, int roomId);

    /**
     * 更新空间
     *
     * @param mDb
     * @param roomInfoById
     */
    void updateRoom(DbManager mDb, Room roomInfoById);

    /**
     * 删除空间
     *
     * @param mDb
     * @param roomInfoById
     */
    void deleteRoom(DbManager mDb, Room roomInfoById);

    /**
     * 添加空间
     *
     * @param mDb
     * @param roomInfo
     */
    void AddNewRoom(DbManager mDb, Room roomInfo);

    /**
     * 获取所有空间
     *
     * @param mDb
     * @return
     */
    List<Room> getAllRoom(DbManager mDb);
}
