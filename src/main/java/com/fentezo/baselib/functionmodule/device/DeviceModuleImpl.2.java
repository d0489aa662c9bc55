package com.fentezo.baselib.functionmodule.device;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
import com.fentezo.baselib.greendao.TimerInstructDao;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.SqlHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * Device queries and orderings, read from and written to the database session of the current user
 * and gateway.
 */
class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    @Override
    public void sortAllDevice(List<? extends Device> sortedAllDeviceList) {
        if (sortedAllDeviceList == null) return;
        String userName = getCurrentUser();
        if (userName == null) return;
        String macId = getGatewayMac();
        if (macId == null) return;

        List<DeviceSort> deviceSorts = new ArrayList<>();
        int size = sortedAllDeviceList.size();
        for (int i = 0; i < size; i++) {
            Device device = sortedAllDeviceList.get(i);
            int deviceId = device.getIdInSmartSupport();
            DeviceSort deviceSort = new DeviceSort();
            deviceSort.setDeviceId(deviceId);
            // For example, the third device in the list gets sort id 2.
            deviceSort.setSortId(i);
            deviceSorts.add(deviceSort);
        }
        DeviceSortDao deviceSortDao = DbManager.getInstance().getDaoSession(userName, macId).getDeviceSortDao();
        // Every old row is removed first, so a device missing from the new list loses its position
        // and sorts last. An empty list clears all positions.
        deviceSortDao.deleteAll();
        deviceSortDao.insertOrReplaceInTx(deviceSorts);
    }
    @Override
    public void querySortedAllDeviceList(final IDeviceQueryListener getAllListener) {
        if (getAllListener == null) return;
        try {
            DaoSession daoSession = getDaoSession(getAllListener);
            if (daoSession == null) return;

            DeviceDao deviceDao = daoSession.getDeviceDao();
            // This clears greenDAO's identity scope, so the query builds fresh entities instead of
            // returning instances that earlier calls changed, for example by setting roomName.
            deviceDao.detachAll();
            // devices without a sort entry are placed last
            String queryDeviceSql = "LEFT JOIN "
                    +"DEVICE_SORT"
                    +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                    +" = "+"DEVICE_SORT"+"."+DeviceSortDao.Properties.DeviceId.columnName
                    + " ORDER BY CASE WHEN "
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    + " IS NULL THEN 1 ELSE 0 END,"
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    +" ASC";

            // queryRaw prepends greenDAO's SELECT of the device table under the alias T, so this
            // string starts at the join. In SQLite a NULL sort id would sort first under ASC, so
            // the CASE term is what pushes devices without a sort entry to the end.
            List<Device> deviceList = deviceDao.queryRaw(queryDeviceSql);

            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();

            if (deviceList != null) {
                for (Device device : deviceList) {
                    int roomId = device.getRoomId();
                    // greenDAO's unique() throws when two rooms share this id. That exception
                    // reaches the catch below and becomes onFailed.
                    Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                    if (room != null) {
                        device.setRoomName(room.getRoomName());
                    }
                }
            }

            getAllListener.onGetDeviceList(deviceList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            getAllListener.onFailed(e.getMessage());
        }
    }

    @Override
    public void querySortedExceptParentDeviceList(IDeviceQueryListener getAllListener) {
        querySortedDeviceList(SqlHelper.ALL_DEV_EXCEPT_PARENT_SQL_WHERE ,getAllListener);
    }

    @Override
    public int queryDeviceExceptParentCount() {
        return queryDeviceCount(SqlHelper.ALL_DEV_EXCEPT_PARENT_SQL_WHERE);
    }


    @Override
    public void querySortedDeviceList(String sortedFilterSql, final IDeviceQueryListener filterListener) {
        if (filterListener == null) return;
        try {
            DaoSession daoSession = getDaoSession(filterListener);
            if (daoSession == null) return;

            DeviceDao deviceDao = daoSession.getDeviceDao();
            deviceDao.detachAll();
            if (sortedFilterSql == null) {
                sortedFilterSql = "";
            }

            // sortedFilterSql goes between the join and ORDER BY, so it must start with a space
            // and WHERE, as queryFilterSortedInRoomDevice supplies. Null means no filter.
            String querySql = "LEFT JOIN "
                    +"DEVICE_SORT"
                    +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                    +" = "+"DEVICE_SORT"+"."+DeviceSortDao.Properties.DeviceId.columnName
                    + sortedFilterSql
                    + " ORDER BY CASE WHEN "
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    + " IS NULL THEN 1 ELSE 0 END,"
                    + "DEVICE_SORT"
                    + "."
                    + DeviceSortDao.Properties.SortId.columnName
                    + " ASC";

            LogHelper.d("过滤条件 querySortedInRoomDeviceList ---> sql : " + querySql);

            List<Device> deviceList = deviceDao.queryRaw(querySql);

            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();

            for (Device device : deviceList) {
                int roomId = device.getRoomId();
                Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null)
                    device.setRoomName(room.getRoomName());
            }
            filterListener.onGetDeviceList(deviceList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.d(e.getMessage());
            filterListener.onFailed(e.getMessage());
        }

    }

    @Override
    public int queryDeviceCount(String sqlWhere) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return 0;

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();
        List<Device> deviceList = deviceDao.queryRaw(sqlWhere);

        if(deviceList != null) {
            return deviceList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void sortDeviceInRoom(int roomId, List<? extends Device> sortedDeviceList) {
        if (sortedDeviceList == null) return;

        if (userNoLoginGateway(null)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        Room room = (Room) DbManager.getInstance().getDaoSession(userName, macId).getRoomDao()
                .queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) return;

        List<RoomDeviceSort> roomDeviceSorts = new ArrayList<>();
        int size = sortedDeviceList.size();
        // The sort id is the position in the given list, counting skipped entries. For example,
        // [A, id -1, C] stores A=0 and C=2, so the order holds with a gap.
        for (int i = 0; i < size; i++) {
            RoomDeviceSort roomDeviceSort = new RoomDeviceSort();
            int deviceId = sortedDeviceList.get(i).getIdInSmartSupport();
            if (deviceId == -1) continue;

            roomDeviceSort.setDeviceId(deviceId);
            roomDeviceSort.setRoomId(roomId);
            roomDeviceSort.setSortId(i);
            roomDeviceSorts.add(roomDeviceSort);
        }

        RoomDeviceSortDao roomDeviceSortDao = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac()).getRoomDeviceSortDao();
        // Only this room's sort rows are deleted before the insert, so orderings saved for other
        // rooms stay untouched.
        List<RoomDeviceSort> deleteDeviceList = roomDeviceSortDao.queryBuilder().where(RoomDeviceSortDao.Properties.RoomId.eq(roomId)).list();
        roomDeviceSortDao.deleteInTx(deleteDeviceList);
        roomDeviceSortDao.insertOrReplaceInTx(roomDeviceSorts);
    }

    @Override
    public void querySortedInRoomDeviceList(int roomId, final IDeviceQueryListener queryListener) {

        if (userNoLoginGateway(queryListener)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        RoomDao roomDao = DbManager.getInstance().getDaoSession(userName, macId).getRoomDao();
        roomDao.detachAll();
        Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) {
            if (queryListener != null) {
                queryListener.onFailed("\u623f\u95f4\u4e0d\u5b58\u5728");
            }
            return;
        }


        DeviceDao deviceDao = DbManager.getInstance().getDaoSession(userName, macId).getDeviceDao();
        deviceDao.detachAll();
        String querySql = "LEFT JOIN "
                +"ROOM_DEVICE_SORT"
                +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                +" = "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.DeviceId.columnName
                +" WHERE T."+ DeviceDao.Properties.RoomId.columnName + " = " + roomId
                + " ORDER BY CASE WHEN "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" IS NULL THEN 1 ELSE 0 END,"
                +"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" ASC";

        List<Device> deviceList = deviceDao.queryRaw(querySql);

        // Every returned device belongs to this room, so its name is set without a further lookup.
        for (Device device : deviceList) {
            device.setRoomName(room.getRoomName());
        }
        if (queryListener != null) {
            queryListener.onGetDeviceList(deviceList, true);
        }
    }

    @Override
    public void querySortedInRoomDeviceList(final int roomId, final String filterSQL, IDeviceQueryListener queryListener) {

        DaoSession daoSession = getDaoSession(queryListener);
        if (daoSession == null) return;

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();
        Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room == null) {
            if (queryListener != null) {
                queryListener.onFailed("\u623f\u95f4\u4e0d\u5b58\u5728");
            }
            return;
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        String queryFilterSql = filterSQL;
        if (queryFilterSql == null) {
            queryFilterSql = "";
        }

        // The filter follows the room test, so it must begin with a space and AND.
        String querySql = "LEFT JOIN "
                +"ROOM_DEVICE_SORT"
                +" ON T."+ DeviceDao.Properties.DeviceId.columnName
                +" = "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.DeviceId.columnName
                +" WHERE T." + DeviceDao.Properties.RoomId.columnName + " = " + roomId
                + queryFilterSql
                + " ORDER BY CASE WHEN "+"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" IS NULL THEN 1 ELSE 0 END,"
                +"ROOM_DEVICE_SORT"+"."+RoomDeviceSortDao.Properties.SortId.columnName+" ASC";

        LogHelper.d("过滤条件 querySortedInRoomDeviceList ---> sql : " + querySql);

        List<Device> deviceList = deviceDao.queryRaw(querySql);

        if (deviceList != null) {
            for (Device device : deviceList) {
                device.setRoomName(room.getRoomName());
            }
        }

        if (queryListener != null) {
            queryListener.onGetDeviceList(deviceList, true);
        }
    }

    @Override
    public void queryFilterSortedInRoomDevice(int roomId, String filterSQL, IDeviceQueryListener queryListener) {
        // A negative room id means no room restriction, so the filter becomes the WHERE clause of
        // the all-device query.
        if (roomId < 0) {

            querySortedDeviceList(" WHERE " + filterSQL, queryListener);
        } else {
            querySortedInRoomDeviceList(roomId, " AND " + filterSQL, queryListener);
        }
    }

    @Override
    public void queryDeviceOutOfRoom(final int roomId, IDeviceQueryListener queryListener) {
        if (queryListener == null) return;
        if (userNoLoginGateway(queryListener)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        DaoSession daoSession = DbManager.getInstance().getDaoSession(userName, macId);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        // greenDAO ANDs these conditions. Because SQL's <> is never true against NULL, rows with a
        // NULL ProductType or DeviceAttr are left out as well.
        List<Device> outDeviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.notEq(roomId),
                DeviceDao.Properties.ProductType.notEq("BwCatEye"),
                DeviceDao.Properties.DeviceAttr.notEq("IR"),
                DeviceDao.Properties.DeviceAttr.notEq("Data Transport")).list();

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();

        for (Device device : outDeviceList) {
            int deviceRoomId = device.getRoomId();
            Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(deviceRoomId)).unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
        }

        queryListener.onGetDeviceList(outDeviceList, true);
    }

    @Override
    public void queryDeviceOutOfRoom(int roomId, String filterSQL, IDeviceQueryListener queryListener) {
        if (queryListener == null) return;

        DaoSession daoSession = getDaoSession(queryListener);
        if (daoSession == null) return;

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        // filterSQL is appended directly after the room test, so it must begin with a space and
        // AND. A null filter means no extra condition.
        String nodeWhereSql = "WHERE " + DeviceDao.Properties.RoomId.columnName + "<>" + roomId;

        if (filterSQL != null) {
            nodeWhereSql += filterSQL;
        }

        List<Device> filterDevice = deviceDao.queryRaw(nodeWhereSql);

        if (filterDevice != null) {
            RoomDao roomDao = daoSession.getRoomDao();
            roomDao.detachAll();
            for (Device device : filterDevice) {
                int deviceRoomId = device.getRoomId();
                Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(deviceRoomId)).unique();
                if (room != null) {
                    device.setRoomName(room.getRoomName());
                }
            }
        }

        queryListener.onGetDeviceList(filterDevice, true);
    }

    @Override
    public void queryDeviceOutOfRooms(List<Integer> roomIdList, IDeviceQueryListener queryListener) {
        if (queryListener == null) return;
        // A null or empty list means no room is excluded. The result is then the sorted full list
        // rather than an unordered query.
        if (roomIdList == null || roomIdList.size() == 0) {
            querySortedAllDeviceList(queryListener);
            return;
        }

        if (userNoLoginGateway(queryListener)) return;

        String userName = getCurrentUser();
        String macId = getGatewayMac();

        DaoSession daoSession = DbManager.getInstance().getDaoSession(userName, macId);

        DeviceDao deviceDao = daoSession.getDeviceDao();
        deviceDao.detachAll();

        List<Device> outDeviceList;
        int size = roomIdList.size();
        if (size == 1) {
            outDeviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.notEq(roomIdList.get(0))).list();
        } else if (roomIdList.size() > 1) {
            // greenDAO's where takes one condition plus varargs, all joined by AND. For [2, 5, 7]
            // this yields RoomId<>2 AND RoomId<>5 AND RoomId<>7, which keeps devices in none of
            // the rooms.
            WhereCondition[] conditions = new WhereCondition[size - 1];
            for (int i = 1; i < size; i++) {
                conditions[i - 1] = DeviceDao.Properties.RoomId.notEq(roomIdList.get(i));
            }
            outDeviceList = deviceDao.queryBuilder().where(DeviceDao.Properties.RoomId.notEq(roomIdList.get(0)), conditions).list();
        } else {
            outDeviceList = new ArrayList<>();
        }

        RoomDao roomDao = daoSession.getRoomDao();
        roomDao.detachAll();
        for (Device device : outDeviceList) {
            int deviceRoomId = device.getRoomId();
            Room room = (Room) roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(deviceRoomId)).unique();
            if (room != null) {
                device.setRoomName(room.getRoomName());
            }
        }
        queryListener.onGetDeviceList(outDeviceList, true);
    }

    @Override
    public void deleteDevice(final int deviceId, final IDeviceDelListener deviceDelListener) {
        if (userNoLoginGateway(deviceDelListener)) return;
        DevDelMsg devDelMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<DevDelMsg>() {
            @Override
            protected DevDelMsg createDetailMsg() {
                DevDelMsg mDevDelMsg = new DevDelMsg();
                mDevDelMsg.setMsgClass("device_mgmt");
                mDevDelMsg.setMsgName("device_del");
                mDevDelMsg.setMsgType("set");

                DeviceIdentifyInfo deviceInfo = new DeviceIdentifyInfo();
                deviceInfo.setDeviceId(deviceId);

                List<DeviceIdentifyInfo> deviceIdentifyInfoList = new ArrayList<>();
                deviceIdentifyInfoList.add(deviceInfo);
                mDevDelMsg.setDeviceIdentifyInfoList(deviceIdentifyInfoList);

                return mDevDelMsg;
            }
        });

        // Local rows are changed only after the gateway answers the delete request with success
        // data. Any other outcome leaves the database as it was.
        BwConnectionManager.getInstance().sendMsg(devDelMsg, new BwBaseMsgListener(deviceDelListener) {
            @Override
            protected void onSuccessData(String data) {

                // Passing no listener means a missing session only skips the local cleanup.
                // onDelSuccess is still reported below.
                DaoSession daoSession = DeviceModuleImpl.this.getDaoSession(null);
                if (daoSession != null) {
                    // When no local row is found for the id, none of the dependent cleanup below
                    // runs.
                    Device delDevice = delSingDeviceById(daoSession, deviceId);
                    if (delDevice != null) {
                        String productType = delDevice.getProductType();
                        // Removing a zone device invalidates the zone cache as a whole.
                        if ("IAS Zone".equals(productType)) {
                            ZoneCache.getInstance().clearCache();
                        }
                        String deviceAttr = delDevice.getDeviceAttr();
                        // These attributes mark interface devices whose children are found by
                        // product type and product id. Each child's row and instructions go with
                        // the parent.
                        if ("IR".equals(deviceAttr) || "Data Transport".equals(deviceAttr) || "AC gateway".equals(deviceAttr) || "Light Module".equals(deviceAttr)) {
                            List<Device> childDevices = BwSDK.getDeviceModule().queryChildDeviceOfInterface(delDevice.getProductType(), delDevice
                                    .getProductId());
                            if (childDevices != null) {
                                for (Device childDevice : childDevices) {
                                    delSingDeviceById(daoSession, childDevice.getDeviceId());
                                    delInstruct(childDevice.getDeviceId());
                                }
                            }
                        }

                        delInstruct(deviceId);

                        // These attributes remove bindings where the deleted device is the parent.
                        // The next group removes them where it is the child.
                        if ("AcGatewayCecntralControl".equals(deviceAttr) || "DimmableL".equals(deviceAttr) || "DimmableLC".equals
                                (deviceAttr)) {
                            deleteIdBindsByParentId(daoSession, deviceId);
                        }
                        if ("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr) || "CentralAC".equals
                                (deviceAttr)) {
                            deleteIdBindsByChildId(daoSession, deviceId);
                        }

                        // This checks getDeviceProductType, a different field from the
                        // getProductType test above.
                        if ("smart panel".equals(delDevice.getDeviceProductType())) {
                            delSmartPanelDevices(daoSession, deviceId);
                        }
                    }
                }

                // A null listener is allowed here. The local cleanup has already run by this
                // point.
                if (deviceDelListener == null) return;

                deviceDelListener.onDelSuccess(deviceId);
            }
        }, 20000);
    }

    /**
     * Removes the scene, timer, linkage condition and linkage result rows that point at this
     * device. It uses the current user and gateway session.
     */
    private void delInstruct(int deviceId) {
        String userName = getCurrentUser();
        String macId = getGatewayMac();

        SceneInstructDao sceneInstructDao = DbManager.getInstance().getDaoSession(userName, macId).getSceneInstructDao();
        sceneInstructDao.deleteInTx(sceneInstructDao.queryBuilder()
                .where(SceneInstructDao.Properties.DeviceId.eq(deviceId)).list());

        TimerInstructDao timerInstructDao = DbManager.getInstance().getDaoSession(userName, macId).getTimerInstructDao();
        timerInstructDao.deleteInTx(timerInstructDao.queryBuilder()
                .where(TimerInstructDao.Properties.DeviceId.eq(deviceId)).list());

        LinkageConditionDao linkageConditionDao = DbManager.getInstance().getDaoSession(userName, macId).getLinkageConditionDao();
        linkageConditionDao.deleteInTx(linkageConditionDao.queryBuilder()
                .where(LinkageConditionDao.Properties.DeviceId.eq(deviceId)).list());

        LinkageResultDao linkageResultDao = DbManager.getInstance().getDaoSession(userName, macId).getLinkageResultDao();
        linkageResultDao.deleteInTx(linkageResultDao.queryBuilder()
                .where(LinkageResultDao.Properties.DeviceId.eq(deviceId)).list());
    }

    /**
     * Deletes every device attached to the panel. Scene selectors also drop the scenes bound to
     * them through SceneDeviceId.
     */
    private void delSmartPanelDevices(DaoSession daoSession, int smartPanelId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        List<Device> list = deviceDao.queryBuilder().where(DeviceDao.Properties.SmartPanelId.eq(smartPanelId)).list();
        for (Device device : list) {
            String deviceProductType = device.getDeviceProductType();
            if ("Scene Selector".equals(deviceProductType)) {
                SceneDao sceneDao = daoSession.getSceneDao();
                List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId())).list();
                for (Scene scene : sceneList) {
                    sceneDao.delete(scene);
                }
            }
            deviceDao.delete(device);
        }
    }
}
