/*
 * Implements room management on top of BaseModule, using gateway requests built with MsgGenerator
 * and sent through BwConnectionManager, plus a greenDAO database chosen by current user and
 * gateway MAC that caches rooms, sort order, devices and scenes. Each request method first runs
 * the userNoLoginGateway check, then in the success callback mirrors the gateway's change into the
 * local tables before notifying the listener. Room order lives in a separate ROOM_SORT table
 * written by sortRoom and read by the sorted queries through a LEFT JOIN, so rooms without a sort
 * entry still appear, after the sorted ones. Deleting a room moves its devices and scenes to room
 * id -1.
 */
package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.room.listener.IRoomCreateListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDeleteListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomNameEditListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomQueryListener;
import com.fentezo.baselib.functionmodule.room.message.common.DeleteRoom;
import com.fentezo.baselib.functionmodule.room.message.common.EditRoom;
import com.fentezo.baselib.functionmodule.room.message.common.RoomDelMsg;
import com.fentezo.baselib.functionmodule.room.message.common.RoomEditMsg;
import com.fentezo.baselib.functionmodule.room.message.resp.RoomCreateRespMsg;
import com.fentezo.baselib.functionmodule.room.message.resp.RoomQueryRespMsg;
import com.fentezo.baselib.functionmodule.room.message.send.RoomCreateSendMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.RoomSortDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.SqlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间管理
 */

class RoomModuleImpl extends BaseModule implements IRoomModule {
    /**
     * 从服务器获取房间数据
     * 会自动缓存到本地
     * @param listener
     */
    @Override
    public void getAllRoom(final IRoomQueryListener listener) {
        // A true result from BaseModule's userNoLoginGateway, which is also handed the listener,
        // ends the request before any message is built or any table touched.
        if (userNoLoginGateway(listener)) {
            return;
        }

        // User and gateway MAC are read once into finals, so the reply callback opens the database
        // of the user who made the request even if the current user changes before the reply
        // arrives.
        final Config config = getConfig();
        final String currentUser = config.getCurrentUser();
        final String gatewayMac = config.getGatewayInfo().getGatewayMac();

        // MsgGenerator builds the outgoing message around the BaseMsg returned by createDetailMsg;
        // this query carries only its class, name and type, with no body.
        BaseMsg message = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<BaseMsg>() {
            @Override
            protected BaseMsg createDetailMsg() {
                BaseMsg baseMsg = new BaseMsg();
                baseMsg.setMsgClass("room_mgmt");
                baseMsg.setMsgName("room_query");
                baseMsg.setMsgType("get");
                return baseMsg;
            }
        });

        // The cached room table is emptied before sending, not when the reply comes, so if no
        // successful reply arrives the local room cache stays empty until a later fetch succeeds.
        final RoomDao roomDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getRoomDao();
        roomDao.deleteAll();

        BwConnectionManager.getInstance().sendMsg(message,
                new BwBaseMsgListener(listener) {
                    @Override
                    protected void onSuccessData(String respStr) {
                        // Each successful reply's rooms are inserted or replaced by key into the
                        // table emptied above, so rows from several replies add up rather than
                        // overwrite the whole table.
                        RoomQueryRespMsg roomQueryRespMsg = GlobalGson.GSON.fromJson(respStr, RoomQueryRespMsg.class);
                        List<Room> roomList = roomQueryRespMsg.getRoomList();

                        roomDao.insertOrReplaceInTx(roomList);

                        Integer end = roomQueryRespMsg.getEnd();
                        boolean isFinish = false;
                        // A missing end, or end equal to 1, counts as the last batch: end 0 leaves
                        // isFinish false and the Version row untouched, while end 1 or null marks
                        // the Version row whose module name is "room" as updated successfully, if
                        // that row exists.
                        if ((end == null) || (end == 1)) {
                            VersionDao versionDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getVersionDao();
                            Version version = versionDao.queryBuilder()
                                    .where(VersionDao.Properties.ModuleName.eq("room"))
                                    .unique();
                            if (version != null) {
                                version.setUpdateSuccess(1);
                                versionDao.update(version);
                            }
                            isFinish = true;
                        }

                        // The listener receives only this reply's rooms, not the whole cached
                        // table; isFinish tells it whether this was the last batch.
                        if (listener != null) {
                            listener.onGetRoomList(roomList, isFinish);
                        }
                    }
                });
    }

    /**
     * 编辑某个房间名
     * @param roomId
     * @param roomName
     * @param listener
     */
    @Override
    public void editRoomName(final int roomId, final String roomName, final IRoomNameEditListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }

        // The edit message carries the room id and the new name in an EditRoom body.
        RoomEditMsg message = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<RoomEditMsg>() {
            @Override
            protected RoomEditMsg createDetailMsg() {
                RoomEditMsg roomEditMsg = new RoomEditMsg();
                roomEditMsg.setMsgClass("room_mgmt");
                roomEditMsg.setMsgName("room_edit");
                roomEditMsg.setMsgType("set");

                EditRoom sentRoom = new EditRoom();
                sentRoom.setRoomId(roomId);
                sentRoom.setRoomName(roomName);

                roomEditMsg.setEditRoom(sentRoom);
                return roomEditMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(message,
                new BwBaseMsgListener(listener) {
                    @Override
                    protected void onSuccessData(String respJsonStr) {
                        // Unlike getAllRoom, the session here is looked up with the user and
                        // gateway current when the reply arrives, not when the request was sent.
                        DaoSession daoSession = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac());
                        RoomDao roomDao = daoSession.getRoomDao();

                        // Only a room already in the local table is renamed; an id missing locally
                        // inserts nothing, yet the listener is still told the rename succeeded.
                        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                        if (room != null) {
                            room.setRoomName(roomName);
                            roomDao.insertOrReplaceInTx(room);
                        }

                        if (listener == null) {
                            return;
                        }
                        listener.onSuccess(roomId, roomName);
                    }
                });

    }

    @Override
    public List<Room> queryAllRoomFromDb(boolean loadDetails) {
        // BaseModule's getDaoSession is called with no listener; a null session makes this method
        // return null rather than an empty list, so callers must check for null.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        RoomDao roomDao = daoSession.getRoomDao();

        List<Room> list = roomDao.loadAll();
        // With loadDetails false the rooms come back without device or scene lists set; true costs
        // two extra queries per room.
        if (loadDetails) {
            DeviceDao deviceDao = daoSession.getDeviceDao();
            SceneDao sceneDao = daoSession.getSceneDao();

            for (Room room : list) {
                int roomId = room.getRoomId();

                List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.eq(roomId)).list();
                room.setDeviceList(deviceList);

                List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.eq(roomId)).list();
                room.setSceneList(sceneList);
            }
        }

        return list;
    }

    @Override
    public void sortRoom(List<Room> roomList) {
        if (roomList == null) {
            return;
        }

        // Nothing is stored unless the user is logged in to a gateway; null means no listener is
        // given to the check.
        if (userNoLoginGateway(null)) return;

        List<RoomSort> roomSortList = new ArrayList<>();
        int size = roomList.size();
        // The list position becomes the sort id: for rooms [A, B, C] the rows are A→0, B→1, C→2,
        // so the sorted queries, ordering by sort id ascending, return them in that order.
        for (int index = 0; index < size; index++) {
            Room room = roomList.get(index);
            int roomId = room.getRoomId();
            RoomSort roomSort = new RoomSort();
            roomSort.setRoomId(roomId);
            roomSort.setSortId(index);

            roomSortList.add(roomSort);
        }

        DaoSession daoSession = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac());
        RoomSortDao roomSortDao = daoSession.getRoomSortDao();
        // The whole table is replaced, so any room left out of roomList loses its sort entry and
        // falls to the end of the sorted queries.
        roomSortDao.deleteAll();
        roomSortDao.insertOrReplaceInTx(roomSortList);
    }

    /**
     * 返回排好序的数据，还带着设备的具体信息
     */
    @Override
    public void queryAllSortedRoomFromDb(final IRoomQueryListener listener) {
        if (userNoLoginGateway(listener)) return;

        try {
            final DaoSession daoSession = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac());
            RoomDao roomDao = daoSession.getRoomDao();
            // Clearing the DAO's identity scope makes the raw query build fresh Room objects from
            // the current rows instead of handing back previously loaded entities.
            roomDao.detachAll();

            // The clause is appended to greenDAO's SELECT on the room table, aliased T. Since
            // SQLite puts NULL first in ascending order, the CASE term forces rooms with no
            // ROOM_SORT row last before ordering by sort id: sort ids A=1, B=0 and C missing give
            // B, A, C.
            String rawSql = "";
            rawSql += "LEFT JOIN ";
            rawSql += "ROOM_SORT";
            rawSql += " ON ";
            rawSql += "T." +RoomDao.Properties.RoomId.columnName+" = ";
            rawSql += "ROOM_SORT" + "." + RoomSortDao.Properties.RoomId.columnName;
            rawSql += " ORDER BY CASE WHEN ";
            rawSql += "ROOM_SORT" + "." + RoomSortDao.Properties.SortId.columnName;
            rawSql += " IS NULL THEN 1 ELSE 0 END,";
            rawSql += "ROOM_SORT" + "." + RoomSortDao.Properties.SortId.columnName;
            rawSql += " ASC";
            List<Room> roomList = roomDao.queryRaw(rawSql);

            // The device and scene DAOs are detached as well, so each room's lists are read fresh
            // from their tables.
            DeviceDao deviceDao = daoSession.getDeviceDao();
            deviceDao.detachAll();
            SceneDao sceneDao = daoSession.getSceneDao();
            sceneDao.detachAll();
            for (Room room : roomList) {
                int roomId = room.getRoomId();

                List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.eq(roomId)).list();
                room.setDeviceList(deviceList);

                List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.eq(roomId)).list();
                room.setSceneList(sceneList);
            }

            // A local read completes in one pass, so isFinish is true here.
            if (listener != null) {
                listener.onGetRoomList(roomList, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
        }
    }

    @Override
    public void queryAllSortedRoomFromDbFilterDevice(boolean needFilterDevice, final IRoomQueryListener listener) {
        // No login check here; a null session from getDaoSession, which is given the listener,
        // ends the method quietly.
        try {
            DaoSession daoSession = getDaoSession(listener);
            if (daoSession == null) return;

            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();

            // Same LEFT JOIN ordering as queryAllSortedRoomFromDb: sorted rooms by sort id
            // ascending, then rooms with no sort entry.
            String rawSql = "";
            rawSql += "LEFT JOIN ";
            rawSql += "ROOM_SORT";
            rawSql += " ON ";
            rawSql += "T." +RoomDao.Properties.RoomId.columnName+" = ";
            rawSql += "ROOM_SORT" + "." + RoomSortDao.Properties.RoomId.columnName;
            rawSql += " ORDER BY CASE WHEN ";
            rawSql += "ROOM_SORT" + "." + RoomSortDao.Properties.SortId.columnName;
            rawSql += " IS NULL THEN 1 ELSE 0 END,";
            rawSql += "ROOM_SORT" + "." + RoomSortDao.Properties.SortId.columnName;
            rawSql += " ASC";
            List<Room> roomList = roomDao.queryRaw(rawSql);

            DeviceDao deviceDao = daoSession.getDeviceDao();
            deviceDao.detachAll();
            SceneDao sceneDao = daoSession.getSceneDao();
            sceneDao.detachAll();

            if (roomList != null) {
                for (Room room : roomList) {
                    int roomId = room.getRoomId();

                    List<Device> deviceList;
                    // With filtering, devices come from DeviceModule using SqlHelper's
                    // ROOM_DEV_HOME_SQL_WHERE condition; without it, every device with this room
                    // id is listed.
                    if (needFilterDevice) {
                        deviceList = DeviceModule.getInstance().queryDeviceInRoom(roomId, SqlHelper.ROOM_DEV_HOME_SQL_WHERE);
                    } else {
                        deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.eq(roomId)).list();
                    }

                    room.setDeviceList(deviceList);

                    List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.eq(roomId)).list();
                    room.setSceneList(sceneList);
                }
            }

            if (listener != null) {
                listener.onGetRoomList(roomList, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
        }
    }

    @Override
    public int queryRoomSortId(int roomId) {
        DaoSession daoSession = getDaoSession(null);
        // -1 is returned both when there is no session and when the room has no sort entry, so
        // callers cannot tell the two apart.
        if (daoSession == null) return -1;

        // unique() gives null when the room has no sort row, which leads to the -1 below.
        RoomSort roomSort = daoSession.getRoomSortDao()
                .queryBuilder()
                .where(RoomSortDao.Properties.RoomId.eq(roomId))
                .unique();

        if (roomSort != null) {
            return roomSort.getSortId();
        }

        return -1;
    }

    @Override
    public void createRoom(final String roomName, final IRoomCreateListener listener) {
        if (userNoLoginGateway(listener)) return;

        // Only the name is sent in a CreateRoom body; the room id and create time come back in the
        // gateway's reply.
        RoomCreateSendMsg message = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<RoomCreateSendMsg>() {
            @Override
            protected RoomCreateSendMsg createDetailMsg() {
                RoomCreateSendMsg baseMsg = new RoomCreateSendMsg();
                baseMsg.setMsgClass("room_mgmt");
                baseMsg.setMsgName("room_add");
                baseMsg.setMsgType("set");

                RoomCreateSendMsg.CreateRoom room = new RoomCreateSendMsg.CreateRoom();
                room.setRoomName(roomName);
                baseMsg.setRoom(room);

                return baseMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(message,
                new BwBaseMsgListener(listener) {
                    @Override
                    protected void onSuccessData(String respMsgJson) {
                        RoomCreateRespMsg roomCreateRespMsg = GlobalGson.GSON.fromJson(respMsgJson,
                                RoomCreateRespMsg.class);
                        // The cached row is written from the Room the gateway returned, so its id
                        // and create time match what the gateway assigned and the listener gets
                        // the same values.
                        Room room = roomCreateRespMsg.getRoom();

                        DaoSession daoSession = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac());
                        daoSession.getRoomDao().insertOrReplace(room);

                        if (listener == null) {
                            return;
                        }
                        listener.onRoomCreate(room.getRoomId(), room.getRoomName(), room.getCreateTime());
                    }
                });

    }

    @Override
    public void deleteRoom(final int roomId, final IRoomDeleteListener listener) {
        if (userNoLoginGateway(listener)) return;

        // User, gateway and session are fixed when the request is made, so the cleanup in the
        // reply runs on the database that was current then.
        final String currentUser = getCurrentUser();
        final String gatewayMac = getGatewayMac();

        final DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);

        RoomDelMsg message = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<RoomDelMsg>() {
            @Override
            protected RoomDelMsg createDetailMsg() {
                RoomDelMsg baseMsg = new RoomDelMsg();
                baseMsg.setMsgClass("room_mgmt");
                baseMsg.setMsgName("room_del");
                baseMsg.setMsgType("set");

                // The message takes a list of rooms to delete, but here it holds just the one id.
                List<DeleteRoom> deleteRooms = new ArrayList<>();
                DeleteRoom deleteRoom = new DeleteRoom();
                deleteRoom.setRoomId(roomId);
                deleteRooms.add(deleteRoom);

                baseMsg.setDeleteRooms(deleteRooms);

                return baseMsg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(message,
                new BwBaseMsgListener(listener) {
                    @Override
                    protected void onSuccessData(String respMsgJson) {
                        // On success the local state follows the gateway: the room row and its
                        // sort entry are removed, then its devices and scenes are moved to room
                        // -1. Each step does nothing if no row matches.
                        RoomDao roomDao = daoSession.getRoomDao();

                        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                        if (room != null) {
                            roomDao.delete(room);
                        }

                        RoomSortDao roomSortDao = daoSession.getRoomSortDao();

                        RoomSort roomSort = roomSortDao
                                .queryBuilder()
                                .where(RoomSortDao.Properties.RoomId.eq(roomId))
                                .unique();
                        if (roomSort != null) {
                            roomSortDao.delete(roomSort);
                        }

                        // Devices and scenes are reassigned after the room rows are gone; each
                        // helper queries by the old id, so the order between them does not matter.
                        updateDeviceOfRoom(daoSession, roomId);

                        updateSceneOfRoom(daoSession, roomId);

                        if (listener == null) {
                            return;
                        }
                        listener.onRoomDeleteSuccess();
                    }
                });
    }

    /**
     * 把属于这个房间的设备标记为未分类设备
     * @param roomId
     */
    private void updateDeviceOfRoom(DaoSession daoSession, int roomId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();

        // Matches on room id alone, so every cached device of the deleted room is moved, whatever
        // its other fields.
        List<Device> deviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.eq(roomId)).list();
        if (deviceList == null || deviceList.isEmpty()) {
            return;
        }

        // Each device is written with its own update call, not one batched transaction, so a
        // failure partway leaves earlier devices already moved.
        for (int index = 0; index < deviceList.size(); index++) {
            Device device = deviceList.get(index);
            device.setRoomId(-1);
            deviceDao.update(device);
        }
    }

    /**
     * 把属于这个房间的情景标记为未分类情景
     * @param roomId
     */
    private void updateSceneOfRoom(DaoSession daoSession, int roomId) {
        SceneDao sceneDao = daoSession.getSceneDao();

        // Scenes are moved to room -1 the same way devices are in updateDeviceOfRoom.
        List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.eq(roomId)).list();
        if (sceneList == null || sceneList.isEmpty()) {
            return;
        }

        // One update per scene, as with devices; the empty-list check above only skips a loop that
        // would do nothing.
        for (int index = 0; index < sceneList.size(); index++) {
            Scene scene = sceneList.get(index);
            scene.setRoomId(-1);
            sceneDao.update(scene);
        }
    }
}
