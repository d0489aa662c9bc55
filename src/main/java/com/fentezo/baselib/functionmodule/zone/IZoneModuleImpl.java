/*
 * Implements zone listing, switching and editing by sending zone_mgmt messages through
 * BwConnectionManager. On each success reply it writes the result into the greenDAO session for
 * the current user and gateway and into ZoneCache. Every method stops early when
 * userNoLoginGateway returns true for its listener. Each request is built in a BaseMsgCreator
 * whose createDetailMsg sets class, name and type, and each reply JSON is parsed with GlobalGson
 * in onSuccessData. Sensors in query and edit replies are enriched from the Device table by device
 * id before they are stored.
 */
package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneChangeListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneEditListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.baselib.functionmodule.zone.message.common.ZoneEditMsg;
import com.fentezo.baselib.functionmodule.zone.message.response.ZoneQueryRespMsg;
import com.fentezo.baselib.functionmodule.zone.message.response.ZoneSwitchRespMsg;
import com.fentezo.baselib.functionmodule.zone.message.send.ZoneQuerySendMsg;
import com.fentezo.baselib.functionmodule.zone.message.send.ZoneSwitchSendMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.ZoneDao;
import com.fentezo.baselib.greendao.ZoneSensorDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;

import java.util.ArrayList;
import java.util.List;

public class IZoneModuleImpl extends BaseModule implements IZoneModule {

    @Override
    public void getZoneList(final IZoneQueryListener queryListener) {
        if (userNoLoginGateway(queryListener)) return;
        List<Zone> allCachedZone = ZoneCache.getInstance().getAllCachedZone();
        // The cache is trusted only when it holds exactly four zones. With null, 3 or 5 entries
        // the gateway is queried again; a cache hit is reported with finish set to true.
        if (allCachedZone != null && allCachedZone.size() == 4) {
            queryListener.onZoneList(allCachedZone, true);
            return;
        }
        // Cleared so that a call made while this request is pending cannot return the old zones;
        // cacheZoneList refills the cache from the reply.
        ZoneCache.getInstance().clearCache();
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac());
        final ZoneQuerySendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ZoneQuerySendMsg>() {
            @Override
            protected ZoneQuerySendMsg createDetailMsg() {
                ZoneQuerySendMsg msg = new ZoneQuerySendMsg();
                msg.setMsgClass("zone_mgmt");
                msg.setMsgName("zone_query");
                msg.setMsgType("get");
                List<Zone> zoneSummaryList = new ArrayList<>();
                msg.setZoneSummaryList(zoneSummaryList);
                return msg;
            }
        });

        final ZoneDao zoneDao = daoSession.getZoneDao();
        // Both tables are emptied before sending, so the reply's zones replace all local zone
        // data. If no success reply arrives, the tables stay empty and the cache stays cleared.
        zoneDao.deleteAll();// 先删除
        final ZoneSensorDao zoneSensorDao = daoSession.getZoneSensorDao();
        zoneSensorDao.deleteAll();// 先删除


        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(queryListener) {
            @Override
            protected void onSuccessData(String data) {
                ZoneQueryRespMsg baseResp = GlobalGson.GSON.fromJson(data, ZoneQueryRespMsg.class);
                List<Zone> zoneList = baseResp.getZoneList();

                List<ZoneSensor> resultList = new ArrayList<>();
                // A null zone list stores nothing, leaving the database and cache empty, but a
                // non-null listener is still called with null.
                if (zoneList != null) {
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    for (Zone zone : zoneList) {
                        List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                        // Zones without sensors are still saved below; only their sensor loop is
                        // skipped.
                        if (zoneSensorList != null && zoneSensorList.size() > 0) {
                            int zoneId = zone.getZoneId();
                            for (ZoneSensor sensor : zoneSensorList) {
                                int deviceId = sensor.getDeviceId();
                                // When the device exists, the sensor takes its record and its
                                // name; otherwise the sensor keeps whatever name it arrived with.
                                Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                                if (device != null) {
                                    sensor.setDeviceInfo(device);
                                    sensor.setSensorName(device.getDeviceName());
                                }
                                // The zone id is set on every sensor, whether or not a device was
                                // found, so sensor rows can later be queried by zone, as zoneEdit
                                // does.
                                sensor.setZoneId(zoneId);
                            }
                            resultList.addAll(zoneSensorList);
                        }
                    }
                    // Zones and all gathered sensors are each written in one transaction,
                    // replacing rows with the same keys.
                    zoneDao.insertOrReplaceInTx(zoneList);
                    zoneSensorDao.insertOrReplaceInTx(resultList);

                    ZoneCache.getInstance().cacheZoneList(zoneList);
                }
                if (queryListener == null) return;
                Integer end = baseResp.getEnd();
                // A missing end field counts as finished. end=1 gives true and end=0 gives false,
                // and that flag is passed to the listener with this reply's zones.
                boolean finish = end == null || end == 1;
                queryListener.onZoneList(zoneList, finish);
            }
        });
    }

    @Override
    public void zoneSwitch(final int zoneId, final IZoneChangeListener zoneChangeListener) {

        if (userNoLoginGateway(zoneChangeListener)) return;
        // User and gateway are captured now, so the reply is written to the database that was
        // current when the switch was requested.
        final String currentUser = getCurrentUser();
        final String gatewayMac = getGatewayMac();

        final ZoneSwitchSendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ZoneSwitchSendMsg>() {
            @Override
            protected ZoneSwitchSendMsg createDetailMsg() {
                ZoneSwitchSendMsg bsg = new ZoneSwitchSendMsg();
                bsg.setMsgClass("zone_mgmt");
                bsg.setMsgName("zone_switch");
                bsg.setMsgType("set");
                ZoneSwitchSendMsg.AimZone aimZone = new ZoneSwitchSendMsg.AimZone();
                aimZone.setZoneId(zoneId);
                bsg.setZone(aimZone);
                return bsg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(zoneChangeListener) {
            @Override
            protected void onSuccessData(String data) {
                ZoneSwitchRespMsg baseResp = GlobalGson.GSON.fromJson(data, ZoneSwitchRespMsg.class);
                // The zone id comes from the reply, not from the zoneId argument, so the cache and
                // the listener follow what the gateway confirmed.
                int receiveZoneId = baseResp.getZone().getZoneId();
                // 该分区成为目前防区 ， 其他分区均设置为未防区
                List<Zone> zoneList = ZoneCache.getInstance().getAllCachedZone();
                // Example: with cached zones 1 to 4 and reply id 2, only zone 2 ends on defence
                // and the other three are set off.
                for (Zone z : zoneList) {
                    if (z.getZoneId() == receiveZoneId) {
                        z.setOnDefence(true);
                    } else {
                        z.setOnDefence(false);
                    }
                }
                DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
                // Writes the modified cached zones back in one transaction, so the stored
                // on-defence flags match the cache.
                daoSession.getZoneDao().updateInTx(zoneList);

                if (zoneChangeListener == null) return;
                zoneChangeListener.onChangeSuccess(receiveZoneId);
            }
        });
    }

    @Override
    public void zoneEdit(final Zone zone, final IZoneEditListener zoneEditListener) {
        // This check runs before the login check and reports failure through onFailed on the
        // listener directly.
        if (zone == null) {
            zoneEditListener.onFailed("参数不能为空");
            return;
        }


        if (userNoLoginGateway(zoneEditListener)) return;

        // The session is taken at request time, so the reply is stored under the user and gateway
        // that were current when zoneEdit was called.
        final DaoSession daoSession = DbManager.getInstance().getDaoSession(getCurrentUser(), getGatewayMac());

        final ZoneEditMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ZoneEditMsg>() {
            @Override
            protected ZoneEditMsg createDetailMsg() {
                ZoneEditMsg msg = new ZoneEditMsg();
                msg.setMsgClass("zone_mgmt");
                msg.setMsgName("zone_edit");
                msg.setMsgType("set");
                ZoneEditMsg.ZoneInfo zoneInfo = new ZoneEditMsg.ZoneInfo();
                zoneInfo.setZoneId(zone.getZoneId());
                zoneInfo.setZoneName(zone.getZoneName());
                // The request carries the caller's zone id, name, status (sent as state), delay
                // and sensor list.
                zoneInfo.setState(zone.getZoneStatus());
                zoneInfo.setDelay(zone.getDelay());
                List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                zoneInfo.setZoneSensorList(zoneSensorList);
                msg.setZoneInfo(zoneInfo);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(zoneEditListener) {
            @Override
            protected void onSuccessData(String data) {
                // The reply is parsed as the same ZoneEditMsg type as the request, and its zone
                // info, not the caller's zone, drives the database update.
                ZoneEditMsg.ZoneInfo zoneInfo = GlobalGson.GSON.fromJson(data, ZoneEditMsg.class).getZoneInfo();
                int zoneId = zoneInfo.getZoneId();

                ZoneDao zoneDao = daoSession.getZoneDao();
                Zone dbZone = zoneDao.queryBuilder().where(ZoneDao.Properties.ZoneId.eq(zoneId)).unique();
                // An edit for a zone not stored locally creates a new row with that id instead of
                // failing.
                if (dbZone == null) {
                    dbZone = new Zone();
                    dbZone.setZoneId(zoneId);
                }
                // Only delay and name are copied from the reply; other fields of a stored zone,
                // such as its status, keep their database values.
                dbZone.setDelay(zoneInfo.getDelay());
                dbZone.setZoneName(zoneInfo.getZoneName());

                List<ZoneSensor> zoneSensorList = zoneInfo.getZoneSensorList();
                //  数据库中该分区的传感器列表全部删除
                ZoneSensorDao zoneSensorDao = daoSession.getZoneSensorDao();
                // Deleting first lets the reply's list replace the stored one. With devices 5 and
                // 7 stored for this zone and a reply listing only 5, the row for 7 is gone
                // afterwards.
                List<ZoneSensor> dbZoneSensorList = zoneSensorDao.queryBuilder().where(ZoneSensorDao.Properties.ZoneId.eq(zoneId)).list();
                if (dbZoneSensorList != null) {
                    zoneSensorDao.deleteInTx(dbZoneSensorList);
                }
                // 重新加入传感器列表
                if (zoneSensorList != null) {
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    // Each sensor gets the same device lookup and zone id assignment as in
                    // getZoneList.
                    for (ZoneSensor sensor : zoneSensorList) {
                        int deviceId = sensor.getDeviceId();
                        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        if (device != null) {
                            sensor.setDeviceInfo(device);
                            sensor.setSensorName(device.getDeviceName());
                        }
                        sensor.setZoneId(zoneId);
                    }
                    zoneSensorDao.insertOrReplaceInTx(zoneSensorList);
                }

                // 放入数据库
                dbZone.setZoneSensorList(zoneSensorList);
                // The cache entry becomes dbZone, which now holds the reply's sensor list. A null
                // list here leaves the zone with no sensors in either the cache or the database.
                ZoneCache.getInstance().updateCacheByZoneId(zoneId, dbZone);// 修改缓存
                // insertOrReplace writes the zone row whether it was found above or newly created.
                zoneDao.insertOrReplace(dbZone);


                if (zoneEditListener == null) return;
                // The listener receives the caller's original zone object, not dbZone built from
                // the reply.
                zoneEditListener.onEditSuccess(zone);
            }
        });
    }
}
