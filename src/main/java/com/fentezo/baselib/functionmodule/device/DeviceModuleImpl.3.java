package com.fentezo.baselib.functionmodule.device;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IIrFileUploadOrDownloadListener;
import com.fentezo.baselib.functionmodule.device.message.common.DevEditMsg;
import com.fentezo.baselib.functionmodule.device.message.common.IrUploadOrDownloadMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class DeviceModuleImpl extends BaseModule implements IDeviceModule {
    @Override
    public void editDevice(final Device device, final IDeviceEditListener deviceEditListener) {
        // Stops before building or sending any message when the user or gateway check fails.
        if (userNoLoginGateway(deviceEditListener)) return;

        BaseMsgCreator<DevEditMsg> baseMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();

                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");

                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();

                // The request carries the id from getIdInSmartSupport, while the local row below
                // is looked up by the device id the gateway returns.
                deviceEditInfo.setDeviceId(device.getIdInSmartSupport());
                deviceEditInfo.setDeviceName(device.getDeviceName());
                deviceEditInfo.setDeviceAttr(device.getDeviceAttr());
                deviceEditInfo.setRoomId(device.getRoomId());
                deviceEditInfo.setBindAlarm(device.getBindAlarmId());
                deviceEditInfo.setBindCatEye(device.getBindCatEye());
                deviceEditInfo.setTypeId(device.getIrDeviceId());
                deviceEditInfo.setOutAcId(device.getAcGWOutId());
                deviceEditInfo.setAcExtId(device.getAcGwId());
                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(baseMsgCreator);

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(deviceEditListener) {
            @Override
            protected void onSuccessData(String data) {
                DevEditMsg resultDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);
                DeviceEditInfo deviceEditInfo = resultDevEditMsg.getDeviceEditInfo();

                // A reply without edit info changes nothing locally and never calls onEditSuccess.
                if (deviceEditInfo == null) return;

                int deviceId = deviceEditInfo.getDeviceId();

                //将新设备保存到数据库
                final String currentUser = getCurrentUser();
                final String gatewayMac = getGatewayMac();
                DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
                DeviceDao deviceDao = daoSession.getDeviceDao();
                Device dbDev = deviceDao.queryBuilder().
                        where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();

                // A row created here holds only the device id and the fields copied below.
                if (dbDev == null) {
                    dbDev = new Device();
                    dbDev.setDeviceId(deviceId);
                }
                dbDev.setIsNew(0);
                dbDev.setDeviceName(deviceEditInfo.getDeviceName());
                dbDev.setDeviceAttr(deviceEditInfo.getDeviceAttr());
                dbDev.setRoomId(deviceEditInfo.getRoomId());
                dbDev.setBindAlarmId(deviceEditInfo.getBindAlarm());
                dbDev.setBindCatEye(deviceEditInfo.getBindCatEye());
                dbDev.setIrDeviceId(deviceEditInfo.getTypeId());
                dbDev.setAcGwId(deviceEditInfo.getAcExtId());
                dbDev.setAcGWOutId(deviceEditInfo.getOutAcId());

                deviceDao.insertOrReplaceInTx(dbDev);

                // Only a zone sensor can appear in the zone cache, so other product types skip the
                // refresh.
                if ("IAS Zone".equals(dbDev.getProductType())) {
                    //如果设备是传感器，还需要改变内存缓存中的传感器名
                    refreshZoneCacheDeviceNameFromDb(deviceDao);
                }

                //如果设备所在房间被修改，则删除原房间中的设备排序记录
                RoomDeviceSortDao roomDeviceSortDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getRoomDeviceSortDao();

                RoomDeviceSort deviceSort = roomDeviceSortDao.queryBuilder()
                        .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();

                if (deviceSort != null) {
                    // The sort record is kept when the room is unchanged, so the device keeps its
                    // position within that room.
                    if (deviceSort.getRoomId()!=deviceEditInfo.getRoomId()) {
                        roomDeviceSortDao.delete(deviceSort);
                    }
                }

                // The listener is optional. Local data is already saved before this check.
                if (deviceEditListener == null) return;
                deviceEditListener.onEditSuccess(deviceId);
            }
        };

        BwConnectionManager.getInstance().sendMsg(devEditMsg, bwBaseMsgListener);
    }

    @Override
    public void editBatch(final Device device, final List<Integer> deviceIdList, final IDeviceEditListener deviceEditListener) {
        // Stops before building or sending any message when the user or gateway check fails.
        if (userNoLoginGateway(deviceEditListener)) return;

        BaseMsgCreator<DevEditMsg> baseMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();

                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");

                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();

                deviceEditInfo.setDeviceId(device.getIdInSmartSupport());
                deviceEditInfo.setDeviceName(device.getDeviceName());
                deviceEditInfo.setDeviceAttr(device.getDeviceAttr());
                deviceEditInfo.setRoomId(device.getRoomId());
                deviceEditInfo.setBindAlarm(device.getBindAlarmId());
                deviceEditInfo.setBindCatEye(device.getBindCatEye());
                deviceEditInfo.setTypeId(device.getIrDeviceId());
                // The batch edit always sends -1 for both AC ids. On reply, whatever the gateway
                // returns for them is stored.
                deviceEditInfo.setOutAcId(-1);
                deviceEditInfo.setAcExtId(-1);
                JsonArray jsonArray = new JsonArray();
                // A null id list is sent as an empty array.
                if(deviceIdList != null){
                    for (int deviceId : deviceIdList) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("device_id",deviceId);
                        jsonArray.add(jsonObject);
                    }
                }
                deviceEditInfo.setDeviceList(jsonArray);
                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(baseMsgCreator);

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(deviceEditListener) {
            @Override
            protected void onSuccessData(String data) {
                DevEditMsg resultDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);
                DeviceEditInfo deviceEditInfo = resultDevEditMsg.getDeviceEditInfo();

                if (deviceEditInfo == null) return;

                int deviceId = deviceEditInfo.getDeviceId();

                //将新设备保存到数据库
                final String currentUser = getCurrentUser();
                final String gatewayMac = getGatewayMac();
                DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
                DeviceDao deviceDao = daoSession.getDeviceDao();
                IDBindDao idBindDao = daoSession.getIDBindDao();
                Device dbDev = deviceDao.queryBuilder().
                        where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();

                // All binds with this parent are removed and then re-inserted from the reply's
                // list, so the gateway's list fully replaces the local one. An empty or missing
                // list leaves no binds.
                List<IDBind> existIDBinds = idBindDao.queryBuilder()
                        .where(IDBindDao.Properties.ParentId.eq(deviceId)).list();

                if(existIDBinds != null) {
                    for (IDBind idBind : existIDBinds) {
                        idBindDao.delete(idBind);
                    }
                }

                if (dbDev == null) {
                    dbDev = new Device();
                    dbDev.setDeviceId(deviceId);
                }
                dbDev.setIsNew(0);
                dbDev.setDeviceName(deviceEditInfo.getDeviceName());
                dbDev.setDeviceAttr(deviceEditInfo.getDeviceAttr());
                dbDev.setRoomId(deviceEditInfo.getRoomId());
                dbDev.setBindAlarmId(deviceEditInfo.getBindAlarm());
                dbDev.setBindCatEye(deviceEditInfo.getBindCatEye());
                dbDev.setIrDeviceId(deviceEditInfo.getTypeId());
                dbDev.setAcGwId(deviceEditInfo.getAcExtId());
                dbDev.setAcGWOutId(deviceEditInfo.getOutAcId());

                JsonArray deviceIdList = deviceEditInfo.getDeviceList();

                if(deviceIdList != null){
                    for(int i = 0; i < deviceIdList.size(); i++){
                        JsonObject jsonObject = deviceIdList.get(i).getAsJsonObject();
                        int childDeviceId = jsonObject.get("device_id").getAsInt();
                        IDBind idBind = new IDBind();
                        idBind.setParentId(deviceId);
                        idBind.setChildId(childDeviceId);
                        idBindDao.insert(idBind);
                    }
                }

                deviceDao.insertOrReplaceInTx(dbDev);

                // Only a zone sensor can appear in the zone cache, so other product types skip the
                // refresh.
                if ("IAS Zone".equals(dbDev.getProductType())) {
                    //如果设备是传感器，还需要改变内存缓存中的传感器名
                    refreshZoneCacheDeviceNameFromDb(deviceDao);
                }

                //如果设备所在房间被修改，则删除原房间中的设备排序记录
                RoomDeviceSortDao roomDeviceSortDao = DbManager.getInstance().getDaoSession(currentUser, gatewayMac).getRoomDeviceSortDao();

                RoomDeviceSort deviceSort = roomDeviceSortDao.queryBuilder()
                        .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();

                if (deviceSort != null) {
                    // The sort record is kept when the room is unchanged, so the device keeps its
                    // position within that room.
                    if (deviceSort.getRoomId()!=deviceEditInfo.getRoomId()) {
                        roomDeviceSortDao.delete(deviceSort);
                    }
                }

                // The listener is optional. Local data is already saved before this check.
                if (deviceEditListener == null) return;
                deviceEditListener.onEditSuccess(deviceId);
            }
        };

        BwConnectionManager.getInstance().sendMsg(devEditMsg, bwBaseMsgListener);
    }

    @Override
    public void uploadOrDownloadIrFile(final int irdId, final String cmd, final String fileName, final IIrFileUploadOrDownloadListener irFileUploadOrDownloadListener) {
        // Stops before building or sending any message when the user or gateway check fails.
        if (userNoLoginGateway(irFileUploadOrDownloadListener)) return;

        // The field names in this object are what the gateway reads, including the mixed
        // "deviceId" and "file_name" styles.
        JsonObject jsonData = new JsonObject();
        jsonData.addProperty("deviceId",irdId);
        jsonData.addProperty("cmd",cmd);
        jsonData.addProperty("file_name",fileName);

        BaseMsgCreator<IrUploadOrDownloadMsg> baseMsgCreator = new BaseMsgCreator<IrUploadOrDownloadMsg>() {
            @Override
            protected IrUploadOrDownloadMsg createDetailMsg() {
                IrUploadOrDownloadMsg irUploadOrDownloadMsg = new IrUploadOrDownloadMsg();
                irUploadOrDownloadMsg.setMsgClass("device_mgmt");
                irUploadOrDownloadMsg.setMsgName("device_ir_maku_update_download");
                irUploadOrDownloadMsg.setMsgType("set");
                irUploadOrDownloadMsg.setJsonData(jsonData);
                return irUploadOrDownloadMsg;
            }
        };

        IrUploadOrDownloadMsg irUploadOrDownloadMsg = MsgGenerator.getInstance().createMsg(baseMsgCreator);

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(irFileUploadOrDownloadListener) {
            @Override
            protected void onSuccessData(String data) {
                IrUploadOrDownloadMsg resultMsg = GlobalGson.GSON.fromJson(data, IrUploadOrDownloadMsg.class);

                if (irFileUploadOrDownloadListener == null) return;
                irFileUploadOrDownloadListener.onUploadOrDownloadSuccess();
            }
        };

        // Uses a longer timeout than the default. A successful reply only notifies the listener
        // and changes no local data.
        BwConnectionManager.getInstance().sendMsg(irUploadOrDownloadMsg, bwBaseMsgListener, 50000);
    }

    /**
     * 如果内存缓存中有传感器信息，则使用数据库刷新一遍设备名
     */
    private void refreshZoneCacheDeviceNameFromDb(DeviceDao deviceDao) {
        if (ZoneCache.getInstance().hasCache()) {
            List<Zone> allCachedZone = ZoneCache.getInstance().getAllCachedZone();
            for (Zone zone : allCachedZone) {
                List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                if (zoneSensorList != null && zoneSensorList.size() > 0) {
                    for (ZoneSensor zoneSensor : zoneSensorList) {
                        int sensorDeviceId = zoneSensor.getDeviceId();
                        Device sensorDevice = deviceDao.queryBuilder().
                                where(DeviceDao.Properties.DeviceId.eq(sensorDeviceId)).unique();
                        // A sensor with no device row keeps its previous device info and name.
                        if (sensorDevice != null) {
                            zoneSensor.setDeviceInfo(sensorDevice);
                            zoneSensor.setSensorName(sensorDevice.getDeviceName());
                        }
                    }
                }
            }
        }
    }

    private void editIRDTDeviceCmd(final int deviceId,
                                   final String deviceName,
                                   final String deviceAttr,
                                   final int roomId,
                                   final List<DeviceControlCmd> wattCmdList,
                                   ICmdEditListener cmdEditListener) {
        // Stops before building or sending any message when the user or gateway check fails.
        if (userNoLoginGateway(cmdEditListener)) return;

        // 每包最多80条命令
        if (wattCmdList.size() <= 80) {
            sendSingPack(deviceId, deviceName, deviceAttr, roomId, wattCmdList, cmdEditListener);
        } else {
            sendMultiPack(deviceId, deviceName, deviceAttr, roomId, wattCmdList, cmdEditListener);
        }
    }

    /**
     * 命令数超过单包上限时，分成多包依次发送给网关
     */
    private void sendMultiPack(final int deviceId,
                               final String deviceName,
                               final String deviceAttr,
                               final int roomId,
                               final List<DeviceControlCmd> wattCmdList,
                               ICmdEditListener cmdEditListener) {
        // If no session is available, the method returns before deleting or sending anything.
        DaoSession daoSession = getDaoSession(cmdEditListener);
        if (daoSession == null) return;

        final DeviceControlCmdDao deviceControlCmdDao = daoSession.getDeviceControlCmdDao();
        // Every stored command of this device is deleted before anything is sent. The local table
        // is then rebuilt only from the command lists the gateway returns.
        List<DeviceControlCmd> existDeviceControlCmdList = deviceControlCmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (existDeviceControlCmdList != null) {
            deviceControlCmdDao.deleteInTx(existDeviceControlCmdList);
        }
        // Rounds up to whole packs of 80. For example, 170 commands give 170 / 80 = 2 with
        // remainder 10, so 3 packs. 160 commands give exactly 2.
        int totalCmdCount = wattCmdList.size();
        int packCount = totalCmdCount / 80;
        final int finalPackCount = totalCmdCount % 80 == 0 ? packCount : packCount + 1;

        // Reports the total pack count with zero replies before the first pack is sent.
        if (cmdEditListener != null) {
            cmdEditListener.onEdit(finalPackCount, 0, false);
        }

        // The queue is a copy, so polling packs off it leaves the caller's list unchanged.
        final LinkedList<DeviceControlCmd> waitToSendCmdList = new LinkedList<>(wattCmdList);

        BaseMsgCreator<DevEditMsg> devEditMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();
                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");
                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();
                deviceEditInfo.setDeviceId(deviceId);
                deviceEditInfo.setDeviceName(deviceName);
                deviceEditInfo.setDeviceAttr(deviceAttr);
                deviceEditInfo.setRoomId(roomId);
                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        final DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(devEditMsgCreator);

        BwBaseMsgListener msgListener = new BwBaseMsgListener(cmdEditListener) {
            // Counts gateway replies across all packs. This works because the same listener
            // instance is passed again for every following pack.
            private int backCount = 0;

            @Override
            protected void onSuccessData(String data) {

                DevEditMsg backDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);

                final List<DeviceControlCmd> backDeviceControlCmdList = backDevEditMsg.getDeviceEditInfo().getControlCmdList();

                if (backDeviceControlCmdList != null) {
                    for (DeviceControlCmd cmd : backDeviceControlCmdList) {
                        // Commands returned by the gateway carry no owning device, so each is tied
                        // to this device before saving.
                        cmd.setDeviceId(deviceId); //网关返回后的命令模型中未设置所属设备，这里需为它设置
                    }

                    deviceControlCmdDao.saveInTx(backDeviceControlCmdList);
                }

                // A reply with no end field counts as the last pack, so sending stops unless the
                // gateway sends end 0 explicitly.
                boolean isEnd = false;
                Integer end = backDevEditMsg.getEnd();
                if (end != null) {
                    if (end == 1) {
                        isEnd = true;
                    }
                } else {
                    isEnd = true;
                }

                if (cmdEditListener != null) {
                    cmdEditListener.onEdit(finalPackCount, ++backCount, isEnd);
                }

                // The next pack is sent only after the previous reply arrives, which keeps packs
                // strictly sequential.
                if (!isEnd) {
                    separateToSend(waitToSendCmdList, devEditMsg, this);
                }
            }
        };

        separateToSend(waitToSendCmdList, devEditMsg, msgListener);
    }

    /**
     * Takes up to 80 commands off the head of the shared queue, so each call sends the next pack
     * in order. The same message object is reused for every pack, with only the end flag and
     * command list replaced.
     */
    private void separateToSend(LinkedList<DeviceControlCmd> waitToSendCmdList, DevEditMsg devEditMsg, BwBaseMsgListener listener) {
        List<DeviceControlCmd> deviceControlCmdList = new ArrayList<>();
        for (int i = 0; i < 80; i++) {
            DeviceControlCmd targetCmd = waitToSendCmdList.pollFirst();
            if (targetCmd != null) {
                deviceControlCmdList.add(targetCmd);
            } else {
                break;
            }
        }

        // The end flag is set after draining, so it is 1 only on the pack that empties the queue.
        // For example, 170 commands go out as 80 with end 0, then 80 with end 0, then 10 with end
        // 1.
        if (waitToSendCmdList.size() > 0) {
            devEditMsg.setEnd(0); //结束包标志为否
        } else {
            devEditMsg.setEnd(1); //结束包标志为是
        }

        // If the queue was already empty, nothing is sent, and the listener gets no further
        // callback from this call.
        if (deviceControlCmdList.size() == 0) return;

        devEditMsg.getDeviceEditInfo().setControlCmdList(deviceControlCmdList);

        BwConnectionManager.getInstance().sendMsg(devEditMsg, listener, 60000);
    }

    private void sendSingPack(final int deviceId,
                              final String deviceName,
                              final String deviceAttr,
                              final int roomId,
                              final List<DeviceControlCmd> wattCmdList,
                              ICmdEditListener cmdEditListener) {
        DaoSession daoSession = getDaoSession(cmdEditListener);
        if (daoSession == null) return;

        final DeviceControlCmdDao deviceControlCmdDao = daoSession.getDeviceControlCmdDao();
        List<DeviceControlCmd> existDeviceControlCmdList = deviceControlCmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (existDeviceControlCmdList != null) {
            deviceControlCmdDao.deleteInTx(existDeviceControlCmdList);
        }

        BaseMsgCreator<DevEditMsg> devEditMsgCreator = new BaseMsgCreator<DevEditMsg>() {
            @Override
            protected DevEditMsg createDetailMsg() {
                DevEditMsg devEditMsg = new DevEditMsg();
                devEditMsg.setMsgClass("device_mgmt");
                devEditMsg.setMsgName("device_edit");
                devEditMsg.setMsgType("set");
                // Marks the only pack as the last one.
                devEditMsg.setEnd(1);

                DeviceEditInfo deviceEditInfo = new DeviceEditInfo();
                deviceEditInfo.setDeviceId(deviceId);
                deviceEditInfo.setDeviceName(deviceName);
                deviceEditInfo.setDeviceAttr(deviceAttr);
                deviceEditInfo.setRoomId(roomId);
                deviceEditInfo.setControlCmdList(wattCmdList);

                devEditMsg.setDeviceEditInfo(deviceEditInfo);
                return devEditMsg;
            }
        };

        DevEditMsg devEditMsg = MsgGenerator.getInstance().createMsg(devEditMsgCreator);

        // Reports one pack with zero replies before sending.
        if (cmdEditListener != null) {
            cmdEditListener.onEdit(1, 0, false);
        }

        BwBaseMsgListener bwBaseMsgListener = new BwBaseMsgListener(cmdEditListener) {
            @Override
            protected void onSuccessData(String data) {
                DevEditMsg backDevEditMsg = GlobalGson.GSON.fromJson(data, DevEditMsg.class);

                final List<DeviceControlCmd> backDeviceControlCmdList = backDevEditMsg.getDeviceEditInfo().getControlCmdList();

                if (backDeviceControlCmdList != null) {
                    for (DeviceControlCmd cmd : backDeviceControlCmdList) {
                        cmd.setDeviceId(deviceId); //网关返回后的命令模型中未设置所属设备，这里需为它设置
                    }

                    deviceControlCmdDao.saveInTx(backDeviceControlCmdList);
                }

                boolean isEnd = false;

                Integer end = backDevEditMsg.getEnd();
                if (end != null) {
                    if (end == 1) {
                        isEnd = true;
                    }
                } else {
                    isEnd = true;
                }

                // One pack in total, and this reply is pack 1.
                if (cmdEditListener != null) {
                    cmdEditListener.onEdit(1, 1, isEnd);
                }
            }
        };

        BwConnectionManager.getInstance().sendMsg(devEditMsg, bwBaseMsgListener, 60000);
    }

    /**
     * Deletes every bind whose parent is this id in one transaction.
     */
    private void deleteIdBindsByParentId(DaoSession daoSession, int idBindParentId) {
        IDBindDao idBindDao = daoSession.getIDBindDao();

        QueryBuilder<IDBind> qb = idBindDao
                .queryBuilder()
                .where(IDBindDao.Properties.ParentId.eq(idBindParentId));

        List<IDBind> idBindList = qb.list();

        idBindDao.deleteInTx(idBindList);
    }

    /**
     * Deletes every bind whose child is this id in one transaction.
     */
    private void deleteIdBindsByChildId(DaoSession daoSession, int idBindChildId) {
        IDBindDao idBindDao = daoSession.getIDBindDao();

        QueryBuilder<IDBind> qb = idBindDao
                .queryBuilder()
                .where(IDBindDao.Properties.ChildId.eq(idBindChildId));

        List<IDBind> idBindList = qb.list();

        idBindDao.deleteInTx(idBindList);
    }

    /**
     * 删除某个设备相关的数据库记录
     */
    public static Device delSingDeviceById(DaoSession daoSession, int deviceId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        DeviceSortDao deviceSortDao = daoSession.getDeviceSortDao();
        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();

        Device delDevice = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
        if (delDevice != null)
            deviceDao.delete(delDevice);

        DeviceSort delDeviceSort = deviceSortDao.queryBuilder()
                .where(DeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        if (delDeviceSort != null)
            deviceSortDao.delete(delDeviceSort);


        RoomDeviceSort delRoomDeviceSort = roomDeviceSortDao.queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        if (delRoomDeviceSort != null) {
            roomDeviceSortDao.delete(delRoomDeviceSort);
        }

        // Returns the deleted device, or null when no row had this id.
        return delDevice;
    }
}
