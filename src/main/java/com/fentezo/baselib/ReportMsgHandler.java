/*
 * Mirrors report and push messages from the gateway into the local greenDAO tables and the
 * in-memory caches, keyed by a module string and a message type. dealMsg picks a dispatcher for
 * each module, and that dispatcher parses the JSON payload with Gson beans, raw Gson trees or
 * org.json before calling a handler. Most handlers look up rows by id, delete the child rows that
 * hang off that id and insert the incoming ones, so each report replaces local state rather than
 * merging into it. Nearly all table work uses the DaoSession for the current user and gateway MAC
 * held in Config, and those dispatchers drop the message when either value is unset. Alongside the
 * tables, handlers update shared singletons: the zone, device status, NB status, RSSI and
 * unread-count caches, plus Config's gateway info.
 */
package com.fentezo.baselib;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageSort;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.RoomSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.SceneSort;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.beans.TimerSort;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.cache.nb_cache.NbDeviceStatusCache;
import com.fentezo.baselib.constants.BwConstants;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevEditMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevAddChildRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.message.send.ChildDevDelSendMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceDelInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.functionmodule.room.message.common.DeleteRoom;
import com.fentezo.baselib.functionmodule.room.message.common.EditRoom;
import com.fentezo.baselib.functionmodule.room.message.common.RoomDelMsg;
import com.fentezo.baselib.functionmodule.room.message.common.RoomEditMsg;
import com.fentezo.baselib.functionmodule.room.message.resp.RoomCreateRespMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageDelMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageEditMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.resp.LinkageAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneDelMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneEditMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.resp.SceneAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerDelMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerEditMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.resp.TimerAddRespMsg;
import com.fentezo.baselib.functionmodule.zone.message.common.ZoneEditMsg;
import com.fentezo.baselib.functionmodule.zone.message.response.ZoneSwitchRespMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.GatewayDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.LinkageSortDao;
import com.fentezo.baselib.greendao.LinkageTimerDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.greendao.RoomSortDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
import com.fentezo.baselib.greendao.SceneSortDao;
import com.fentezo.baselib.greendao.TimerDao;
import com.fentezo.baselib.greendao.TimerInstructDao;
import com.fentezo.baselib.greendao.TimerSortDao;
import com.fentezo.baselib.greendao.ZoneDao;
import com.fentezo.baselib.greendao.ZoneSensorDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.report.DeviceInfoReportMsg;
import com.fentezo.baselib.message.report.DeviceReportMsg;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.fentezo.baselib.utils.CacheDevStatusToSpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields of its own; all state it reads or changes lives in Config, DbManager and the cache
 * singletons.
 */
public class ReportMsgHandler {
    /**
     * Entry point for every report: module selects the dispatcher, and control_mgmt and
     * alone_device_mgmt share one. An unknown module is ignored with no effect. Module must not be
     * null, because a switch on a String calls hashCode on it.
     */
    public static void dealMsg(String module, String type, String msg) {
        switch (module) {
            case "control_mgmt":
            case "alone_device_mgmt":
                dealControlMsg(type, msg);
                break;
            case "gateway_mgmt":
                dealGateMsg(type, msg);
                break;
            case "device_mgmt":
                dealDeviceMsg(type, msg);
                break;
            case "room_mgmt":
                dealRoomMsg(type, msg);
                break;
            case "scene_mgmt":
                dealSceneMsg(type, msg);
                break;
            case "timer_mgmt":
                dealTimerMsg(type, msg);
                break;
            case "linkage_mgmt":
                dealLinkageMsg(type, msg);
                break;
            case "zone_mgmt":
                dealZoneMsg(type, msg);
                break;
            case "msg_mgmt":
                dealBwPushMsg(type, msg);
                break;
        }
    }

    /**
     * Only gw_alias_set is handled; every other gateway message type is ignored.
     */
    private static void dealGateMsg(String msgType, String msg) {
        switch (msgType) {
            case "gw_alias_set":
                onGatewayNameChange(msg);
                break;
        }
    }

    /**
     * Reads {"gateway":{"alias":...}} and writes the new alias in two places: the gateway row in
     * the base DaoSession, which is not the per-user session, and the in-memory Config gateway
     * info. Malformed JSON is caught and printed, and no write happens.
     */
    private static void onGatewayNameChange(String msg) {
        JSONObject json = null;
        try {
            json = new JSONObject(msg);
            JSONObject gatewayInfo = json.optJSONObject("gateway");
            if (gatewayInfo != null) {
                String gatewayName = gatewayInfo.optString("alias");
                // optString returns an empty string for a missing key, so a report without an
                // alias returns here and cannot blank the stored name.
                if (TextUtils.isEmpty(gatewayName)) {
                    return;
                }
                GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
                // The row is matched on current user, gateway MAC and gateway device type
                // together. unique() gives null when nothing matches, and greenDAO expects at most
                // one matching row.
                Gateway gateway = gatewayDao.queryBuilder().where(
                        GatewayDao.Properties.UserTel.eq(getCurrentUser()),
                        GatewayDao.Properties.Mac.eq(getGatewayMac()),
                        GatewayDao.Properties.DeviceType.eq(BwConstants.DEVICE_TYPE_GATEWAY)
                ).unique();
                if (gateway != null) {
                    gateway.setDeviceName(gatewayName);
                    // insertOrReplaceInTx writes the whole entity back, so only the name changes
                    // among the values just loaded.
                    gatewayDao.insertOrReplaceInTx(gateway);
                }
                // Config is updated even when no database row matched, which keeps the in-memory
                // alias in step with the latest report.
                Config.GatewayInfo gatewayInfo1 = Config.getInstance().getGatewayInfo();
                if (gatewayInfo1 != null) {
                    gatewayInfo1.setGateAlias(gatewayName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zone reports need the per-user session; without one the message is dropped before any
     * parsing.
     */
    private static void dealZoneMsg(String type, String msg) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) return;
        switch (type) {
            case "zone_switch":
                ZoneSwitchRespMsg zoneSwitchRespMsg = GlobalGson.json2JavaBean(msg, ZoneSwitchRespMsg.class);
                dealZoneSwitch(daoSession, zoneSwitchRespMsg.getZone());
                break;
            case "zone_edit":
                ZoneEditMsg zoneEditMsg = GlobalGson.json2JavaBean(msg, ZoneEditMsg.class);
                dealZoneEdit(daoSession, zoneEditMsg.getZoneInfo());
                break;
        }
    }

    /**
     * Sets onDefence to true for exactly the zone with the given id and false for every other
     * cached zone, then writes the whole cached list in one transaction. Example: cached zones 1,
     * 2 and 3 with zoneId 2 leave 2 armed and 1 and 3 disarmed. An id that matches no zone disarms
     * them all. When the cache returns null, nothing is written and the table keeps its previous
     * flags.
     */
    private static void dealZoneSwitch(DaoSession daoSession, ZoneSwitchRespMsg.AimZone aimZone) {
        int zoneId = aimZone.getZoneId();
        List<Zone> allCachedZone = ZoneCache.getInstance().getAllCachedZone();
        if (allCachedZone == null) return;
        for (Zone zone : allCachedZone) {
            if (zone.getZoneId() == zoneId) {
                zone.setOnDefence(true);
            } else {
                zone.setOnDefence(false);
            }
        }
        ZoneDao zoneDao = daoSession.getZoneDao();
        // The cached objects themselves are written, so the cache and the table end up holding the
        // same flags.
        zoneDao.updateInTx(allCachedZone);
    }


    /**
     * Applies an edited zone: the zone must already exist locally, or nothing changes. It copies
     * delay and name, then replaces the zone's sensor rows entirely. At the end it refreshes the
     * cache entry and updates the zone row, in that order.
     */
    private static void dealZoneEdit(DaoSession daoSession, ZoneEditMsg.ZoneInfo zoneInfo) {
        int zoneId = zoneInfo.getZoneId();
        ZoneDao zoneDao = daoSession.getZoneDao();
        Zone zone = zoneDao.queryBuilder().where(ZoneDao.Properties.ZoneId.eq(zoneId)).unique();
        if (zone == null) return;
        zone.setDelay(zoneInfo.getDelay());
        zone.setZoneName(zoneInfo.getZoneName());


        List<ZoneSensor> zoneSensorList = zoneInfo.getZoneSensorList();
        ZoneSensorDao zoneSensorDao = daoSession.getZoneSensorDao();
        // Existing sensor rows for this zone are removed before the insert, so sensors missing
        // from the report do not remain. A null incoming list therefore leaves the zone with no
        // sensor rows and a null sensor list.
        List<ZoneSensor> sensors = zoneSensorDao.queryBuilder().where(ZoneSensorDao.Properties.ZoneId.eq(zoneId)).list();
        if (sensors != null)
            zoneSensorDao.deleteInTx(sensors);
        if (zoneSensorList != null) {
            DeviceDao deviceDao = daoSession.getDeviceDao();
            for (ZoneSensor zoneSensor : zoneSensorList) {
                int deviceId = zoneSensor.getDeviceId();
                // Each sensor takes its device object and display name from the local Device
                // table. A sensor whose device is not known locally keeps the name it arrived
                // with.
                Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                if (device != null) {
                    zoneSensor.setDeviceInfo(device);
                    zoneSensor.setSensorName(device.getDeviceName());
                }
                // The zone id is stamped on every sensor so that later ZoneId queries find it,
                // even if the payload omitted the id.
                zoneSensor.setZoneId(zoneId);
            }
            zoneSensorDao.insertOrReplaceInTx(zoneSensorList);
        }
        zone.setZoneSensorList(zoneSensorList);
        // The same zone object goes into the cache and the table, so both carry the new sensor
        // list.
        ZoneCache.getInstance().updateCacheByZoneId(zoneId, zone);
        zoneDao.update(zone);
    }

    /**
     * Linkage reports cover add, edit and delete; other types are ignored, as is every linkage
     * message when no session exists.
     */
    private static void dealLinkageMsg(String type, String msg) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) return;
        switch (type) {
            case "linkage_add":
                LinkageAddRespMsg linkageAddRespMsg = GlobalGson.json2JavaBean(msg, LinkageAddRespMsg.class);
                addLinkageInDb(daoSession, linkageAddRespMsg.getLinkage());
                break;
            case "linkage_edit":
                LinkageEditMsg linkageEditMsg = GlobalGson.json2JavaBean(msg, LinkageEditMsg.class);
                updateLinkageInDb(daoSession, linkageEditMsg.getLinkage());
                break;
            case "linkage_del":
                LinkageDelMsg linkageDelMsg = GlobalGson.json2JavaBean(msg, LinkageDelMsg.class);
                dealLinkageDel(daoSession, linkageDelMsg.getLinkageDelInfoList());
                break;
        }
    }

    /**
     * For each id in the list, removes the linkage row and every row keyed to it: conditions,
     * results, the timer and the sort entry. Each lookup is independent, so leftover child rows
     * are still removed when the main linkage row is already gone. A null list does nothing.
     */
    private static void dealLinkageDel(DaoSession daoSession, List<LinkageDelMsg.LinkageDelInfo> linkageDelInfoList) {
        if (linkageDelInfoList == null) return;
        LinkageDao linkageDao = daoSession.getLinkageDao();
        LinkageSortDao linkageSortDao = daoSession.getLinkageSortDao();
        LinkageConditionDao linkageConditionDao = daoSession.getLinkageConditionDao();
        LinkageResultDao linkageResultDao = daoSession.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = daoSession.getLinkageTimerDao();
        for (LinkageDelMsg.LinkageDelInfo linkageDelInfo : linkageDelInfoList) {
            int linkageId = linkageDelInfo.getLinkageId();
            Linkage linkage = linkageDao.queryBuilder().where(LinkageDao.Properties.LinkageId.eq(linkageId)).unique();
            if (linkage != null)
                linkageDao.delete(linkage);
            List<LinkageCondition> linkageConditions = linkageConditionDao.queryBuilder().where(
                    LinkageConditionDao.Properties.LinkageId.eq(linkageId)).list();
            if (linkageConditions != null)
                linkageConditionDao.deleteInTx(linkageConditions);
            List<LinkageResult> linkageResults = linkageResultDao.queryBuilder().where(
                    LinkageResultDao.Properties.LinkageId.eq(linkageId)).list();
            if (linkageResults != null)
                linkageResultDao.deleteInTx(linkageResults);
            LinkageTimer linkageTimer = linkageTimerDao.queryBuilder().where(LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
            if (linkageTimer != null)
                linkageTimerDao.delete(linkageTimer);
            LinkageSort linkageSort = linkageSortDao.queryBuilder()
                    .where(LinkageSortDao.Properties.LinkageId.eq(linkageId)).unique();
            if (linkageSort != null) {
                linkageSortDao.delete(linkageSort);
            }
        }
    }

    /**
     * Upserts the linkage, then rebuilds each child collection the message carries. A child part
     * that is null in the message leaves its stored rows untouched. An empty list deletes the
     * stored rows and inserts none. Example: stored conditions A and B with incoming [C] leaves
     * only C. A null linkage returns before any write.
     */
    private static void addLinkageInDb(DaoSession daoSession, Linkage linkage) {
        if (linkage == null) return;
        int linkageId = linkage.getLinkageId();
        List<LinkageCondition> conditions = linkage.getConditions();
        List<LinkageResult> results = linkage.getResults();
        LinkageTimer linkageTimer = linkage.getLinkageTimer();
        LinkageDao linkageDao = daoSession.getLinkageDao();
        LinkageConditionDao linkageConditionDao = daoSession.getLinkageConditionDao();
        LinkageResultDao linkageResultDao = daoSession.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = daoSession.getLinkageTimerDao();
        linkageDao.insertOrReplace(linkage);
        if (conditions != null) {
            List<LinkageCondition> list = linkageConditionDao.queryBuilder().where(LinkageConditionDao.Properties.LinkageId.eq(linkageId)).list();
            if (list != null && list.size() > 0)
                linkageConditionDao.deleteInTx(list);
            List<LinkageCondition> conditionList = linkage.getConditions();
            if (conditionList != null) {
                for (LinkageCondition linkageCondition : conditionList) {
                    // Children are stamped with the parent id before insert, because all later
                    // lookups and deletes find them through LinkageId.
                    linkageCondition.setLinkageId(linkageId);
                }
                linkageConditionDao.insertOrReplaceInTx(conditionList);
            }
        }
        if (results != null) {
            List<LinkageResult> list = linkageResultDao.queryBuilder().where(LinkageResultDao.Properties.LinkageId.eq(linkageId)).list();
            if (list != null && list.size() > 0)
                linkageResultDao.deleteInTx(list);
            List<LinkageResult> resultList = linkage.getResults();
            if (resultList != null) {
                for (LinkageResult result : resultList) {
                    result.setLinkageId(linkageId);
                }
                linkageResultDao.insertOrReplaceInTx(resultList);
            }
        }
        if (linkageTimer != null) {
            // At most one timer is kept per linkage: the stored one is deleted before the incoming
            // one is written.
            LinkageTimer linkageTimer1 = linkageTimerDao.queryBuilder().where(LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
            if(linkageTimer1!=null)linkageTimerDao.delete(linkageTimer1);
            if (linkageTimer != null) {
                linkageTimer.setLinkageId(linkageId);
                linkageTimerDao.insertOrReplace(linkageTimer);
            }
        }
    }

    /**
     * Partial update: a name or state is applied only when non-empty, and delay or timeMode only
     * when non-zero, so a zero in the message means "not sent". Example: stored delay 5 with
     * incoming delay 0 keeps 5, so this path cannot set delay to 0. Child rows are rebuilt by the
     * same rules as addLinkageInDb, even when no stored linkage row exists. The linkage argument
     * must not be null.
     */
    private static void updateLinkageInDb(DaoSession daoSession, Linkage linkage) {
        int linkageId = linkage.getLinkageId();
        LinkageDao linkageDao = daoSession.getLinkageDao();
        LinkageConditionDao linkageConditionDao = daoSession.getLinkageConditionDao();
        LinkageResultDao linkageResultDao = daoSession.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = daoSession.getLinkageTimerDao();
        Linkage dbLinkage = linkageDao.queryBuilder().where(LinkageDao.Properties.LinkageId.eq(linkageId)).unique();
        List<LinkageCondition> conditions = linkage.getConditions();
        List<LinkageResult> results = linkage.getResults();
        LinkageTimer linkageTimer = linkage.getLinkageTimer();
        if (dbLinkage != null) {
            String name = linkage.getLinkageName();
            int delay = linkage.getDelay();
            String state = linkage.getState();
            int timeMode = linkage.getTimeMode();
            if (!TextUtils.isEmpty(name)) dbLinkage.setLinkageName(name);
            if (delay != 0) dbLinkage.setDelay(delay);
            if (!TextUtils.isEmpty(state)) dbLinkage.setState(state);
            if (timeMode != 0) dbLinkage.setTimeMode(timeMode);
            linkageDao.update(dbLinkage);
        }
        if (conditions != null) {
            List<LinkageCondition> list = linkageConditionDao.queryBuilder().where(LinkageConditionDao.Properties.LinkageId.eq(linkageId)).list();
            if (list != null && list.size() > 0)
                linkageConditionDao.deleteInTx(list);
            List<LinkageCondition> conditionList = linkage.getConditions();
            if (conditionList != null) {
                for (LinkageCondition linkageCondition : conditionList) {
                    linkageCondition.setLinkageId(linkageId);
                }
                linkageConditionDao.insertOrReplaceInTx(conditionList);
            }
        }
        if (results != null) {
            List<LinkageResult> list = linkageResultDao.queryBuilder().where(LinkageResultDao.Properties.LinkageId.eq(linkageId)).list();
            if (list != null && list.size() > 0)
                linkageResultDao.deleteInTx(list);
            List<LinkageResult> resultList = linkage.getResults();
            if (resultList != null) {
                for (LinkageResult result : resultList) {
                    result.setLinkageId(linkageId);
                }
                linkageResultDao.insertOrReplaceInTx(resultList);
            }
        }
        if (linkageTimer != null) {
            LinkageTimer linkageTimer1 = linkageTimerDao.queryBuilder().where(LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
            if(linkageTimer1!=null)linkageTimerDao.delete(linkageTimer1);
            if (linkageTimer != null) {
                linkageTimer.setLinkageId(linkageId);
                linkageTimerDao.insertOrReplace(linkageTimer);
            }
        }
    }

    /**
     * Timer reports cover add, edit and delete; without a session they are dropped.
     */
    private static void dealTimerMsg(String type, String msg) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) return;
        switch (type) {
            case "timer_add":
                TimerAddRespMsg timerAddRespMsg = GlobalGson.json2JavaBean(msg, TimerAddRespMsg.class);
                dealTimerAdd(daoSession, timerAddRespMsg.getTimer());
                break;
            case "timer_edit":
                TimerEditMsg timerEditMsg = GlobalGson.json2JavaBean(msg, TimerEditMsg.class);
                dealTimerEdit(daoSession, timerEditMsg.getTimerEditInfo());
                break;
            case "timer_del":
                TimerDelMsg timerDelMsg = GlobalGson.json2JavaBean(msg, TimerDelMsg.class);
                dealTimerDel(daoSession, timerDelMsg.getTimerDelInfoList());
                break;
        }
    }

    /**
     * For each timer id, deletes the timer, all its instruction rows and its sort entry, each
     * found independently by timerId. A null list does nothing.
     */
    private static void dealTimerDel(DaoSession daoSession, List<TimerDelMsg.TimerDelInfo> timerDelInfoList) {
        if (timerDelInfoList == null) return;
        TimerDao timerDao = daoSession.getTimerDao();
        TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
        TimerSortDao timerSortDao = daoSession.getTimerSortDao();

        for (TimerDelMsg.TimerDelInfo timerDelInfo : timerDelInfoList) {
            int timerId = timerDelInfo.getTimerId();
            Timer timer = timerDao.queryBuilder().where(TimerDao.Properties.TimerId.eq(timerId)).unique();
            if (timer != null)
                timerDao.delete(timer);
            List<TimerInstruct> instructs = timerInstructDao.queryBuilder()
                    .where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
            if (instructs != null) {
                timerInstructDao.deleteInTx(instructs);
            }

            TimerSort timerSort = timerSortDao.queryBuilder()
                    .where(TimerSortDao.Properties.TimerId.eq(timerId)).unique();
            if (timerSort != null)
                timerSortDao.delete(timerSort);
        }
    }

    /**
     * Partial update of an existing timer, followed by a full rebuild of its instructions when the
     * message carries any. The instructions are rebuilt even if the timer row itself is not found
     * locally.
     */
    private static void dealTimerEdit(DaoSession daoSession, TimerEditMsg.TimerEditInfo timerEditInfo) {
        int timerId = timerEditInfo.getTimerId();
        TimerDao timerDao = daoSession.getTimerDao();
        Timer timer = timerDao.queryBuilder().where(TimerDao.Properties.TimerId.eq(timerId)).unique();
        if (timer != null) {
            String name = timerEditInfo.getTimerName();
            int type = timerEditInfo.getType();
            String date = timerEditInfo.getDate();
            String time = timerEditInfo.getTime();
            int repeat = timerEditInfo.getRepeat();
            String state = timerEditInfo.getState();
            if (!TextUtils.isEmpty(name)) timer.setTimerName(timerEditInfo.getTimerName());
            // type uses -1 as "not sent", so 0 is a value that can be stored. repeat uses 0 as
            // "not sent", so this path cannot reset repeat to 0.
            if (type != -1) timer.setType(timerEditInfo.getType());
            if (!TextUtils.isEmpty(date)) timer.setDate(timerEditInfo.getDate());
            if (!TextUtils.isEmpty(time)) timer.setTime(timerEditInfo.getTime());
            if (repeat != 0) timer.setRepeat(timerEditInfo.getRepeat());
            if (!TextUtils.isEmpty(state)) timer.setState(timerEditInfo.getState());
            timerDao.update(timer);
        }


        // Instructions are stamped with the timer id, then every stored instruction for that id is
        // deleted before the new list is inserted. An empty list clears them all, while a null
        // list leaves them untouched.
        List<TimerInstruct> timerInstructList = timerEditInfo.getTimerInstructList();
        if (timerInstructList != null) {
            for (TimerInstruct timerInstruct : timerInstructList) {
                timerInstruct.setTimerId(timerId);
            }
            TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
            List<TimerInstruct> list = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
            if (list != null)
                timerInstructDao.deleteInTx(list);
            timerInstructDao.insertOrReplaceInTx(timerInstructList);
        }

    }

    /**
     * Upserts a new timer, then makes its stored instructions equal the incoming list.
     * Instructions are stamped with the timer id first so that the insert links them to it. A null
     * list still deletes any stored instructions for that id and inserts none. The timer argument
     * must not be null.
     */
    private static void dealTimerAdd(DaoSession daoSession, Timer timer) {
        int timerId = timer.getTimerId();
        List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
        if (timerInstructList != null) {
            for (TimerInstruct timerInstruct : timerInstructList) {
                timerInstruct.setTimerId(timerId);
            }
        }

        daoSession.getTimerDao().insertOrReplace(timer);

        TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
        List<TimerInstruct> list = timerInstructDao.queryBuilder().where(TimerInstructDao.Properties.TimerId.eq(timerId)).list();
        if (list != null)
            timerInstructDao.deleteInTx(list);

        if (timerInstructList != null)
            timerInstructDao.insertOrReplaceInTx(timerInstructList);
    }


    /**
     * Room reports: add, edit and delete. The RoomDao is fetched once here and shared by the add
     * and edit handlers.
     */
    private static void dealRoomMsg(String type, String msg) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) return;
        RoomDao roomDao = daoSession.getRoomDao();

        switch (type) {
            case "room_add":
                RoomCreateRespMsg roomCreateRespMsg = GlobalGson.json2JavaBean(msg, RoomCreateRespMsg.class);
                dealRoomAdd(roomDao, roomCreateRespMsg.getRoom());
                break;
            case "room_edit":
                RoomEditMsg roomEditMsg = GlobalGson.json2JavaBean(msg, RoomEditMsg.class);
                dealRoomEdit(roomDao, roomEditMsg.getEditRoom());
                break;
            case "room_del":
                RoomDelMsg roomDelMsg = GlobalGson.json2JavaBean(msg, RoomDelMsg.class);
                dealRoomDel(daoSession, roomDelMsg.getDeleteRooms());
                break;
        }
    }

    /**
     * Deletes each listed room and its RoomSort entry. Devices that refer to the room are not
     * touched here. A null list does nothing.
     */
    private static void dealRoomDel(DaoSession daoSession, List<DeleteRoom> deleteRooms) {
        if (deleteRooms == null) return;
        RoomDao roomDao = daoSession.getRoomDao();
        RoomSortDao roomSortDao = daoSession.getRoomSortDao();
        for (DeleteRoom deleteRoom : deleteRooms) {
            int roomId = deleteRoom.getRoomId();
            Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
            if (room != null)
                roomDao.delete(room);
            RoomSort roomSort = roomSortDao.queryBuilder().where(RoomSortDao.Properties.RoomId.eq(roomId)).unique();
            if (roomSort != null)
                roomSortDao.delete(roomSort);
        }
    }

    /**
     * insertOrReplace overwrites any stored room with the same key using the incoming object as a
     * whole.
     */
    private static void dealRoomAdd(RoomDao roomDao, Room room) {
        roomDao.insertOrReplace(room);
    }

    /**
     * Only the room name is applied. It is copied as received, even when empty, and a room not
     * stored locally is ignored.
     */
    private static void dealRoomEdit(RoomDao roomDao, EditRoom editRoom) {
        if (editRoom == null) return;
        int roomId = editRoom.getRoomId();
        String roomName = editRoom.getRoomName();
        Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
        if (room != null) {
            room.setRoomName(roomName);
            roomDao.insertOrReplaceInTx(room);
        }
    }

    /**
     * scene_dev_add_report is accepted but changes nothing; other unknown types are ignored too.
     */
    private static void dealSceneMsg(String type, String msg) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) return;
        switch (type) {
            case "scene_add":
                SceneAddRespMsg sceneAddRespMsg = GlobalGson.json2JavaBean(msg, SceneAddRespMsg.class);
                Scene scene = sceneAddRespMsg.getScene();
                dealSceneAdd(daoSession, scene);
                break;
            case "scene_edit":
                SceneEditMsg editMsg = GlobalGson.json2JavaBean(msg, SceneEditMsg.class);
                dealSceneEdit(daoSession, editMsg.getSceneEditInfo());
                break;
            case "scene_del":
                SceneDelMsg delMsg = GlobalGson.json2JavaBean(msg, SceneDelMsg.class);
                dealSceneDel(daoSession, delMsg.getDelInfoList());
                break;
            case "scene_dev_add_report":
                break;
        }
    }

    /**
     * For each scene id, deletes the scene, its instructions and its sort entry. When the scene
     * had a bound scene device, meaning its id is not -1, that Device row is deleted too. The
     * device lookup happens only when the scene row was found, because the device id is read from
     * that row.
     */
    private static void dealSceneDel(DaoSession daoSession, List<SceneDelMsg.SceneDelInfo> delInfoList) {
        if (delInfoList == null) return;
        SceneDao sceneDao = daoSession.getSceneDao();
        DeviceDao deviceDao = daoSession.getDeviceDao();
        SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
        SceneSortDao sceneSortDao = daoSession.getSceneSortDao();

        for (SceneDelMsg.SceneDelInfo delInfo : delInfoList) {
            int sceneId = delInfo.getSceneId();
            Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
            if (scene != null) {
                sceneDao.delete(scene);
                if (scene.getSceneDeviceId() != -1) {
                    Device one = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(scene.getSceneDeviceId())).unique();
                    if (one != null)
                        deviceDao.delete(one);
                }
            }
            List<SceneInstruct> instructs = sceneInstructDao.queryBuilder()
                    .where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
            if (instructs != null)
                sceneInstructDao.deleteInTx(instructs);
            SceneSort sceneSort = sceneSortDao.queryBuilder()
                    .where(SceneSortDao.Properties.SceneId.eq(sceneId)).unique();
            if (sceneSort != null)
                sceneSortDao.delete(sceneSort);
        }


    }

    /**
     * Partial update: roomId uses -1 as "not sent", while delay and pictureId use 0. save()
     * updates the row when the entity has a key, so the loaded scene is updated in place.
     * Instructions in the message replace all stored ones for the scene, whether or not the scene
     * row exists.
     */
    private static void dealSceneEdit(DaoSession daoSession, SceneEditMsg.SceneEditInfo sceneEditInfo) {
        int sceneId = sceneEditInfo.getSceneId();
        SceneDao sceneDao = daoSession.getSceneDao();
        Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
        if (scene != null) {
            String name = sceneEditInfo.getSceneName();
            int roomId = sceneEditInfo.getRoomId();
            int delay = sceneEditInfo.getDelay();
            int pictureId = sceneEditInfo.getPictureId();
            if (!TextUtils.isEmpty(name)) scene.setSceneName(sceneEditInfo.getSceneName());
            if (roomId != -1) scene.setRoomId(sceneEditInfo.getRoomId());
            if (delay != 0) scene.setDelay(sceneEditInfo.getDelay());
            if (pictureId != 0) scene.setPictureId(sceneEditInfo.getPictureId());
            sceneDao.save(scene);
        }


        List<SceneInstruct> instructs = sceneEditInfo.getInstructs();
        if (instructs != null) {
            for (SceneInstruct instruct : instructs) {
                instruct.setSceneId(sceneId);
            }
            SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
            List<SceneInstruct> list = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
            if (list != null)
                sceneInstructDao.deleteInTx(list);
            if (instructs != null)
                sceneInstructDao.insertOrReplaceInTx(instructs);
        }


    }

    /**
     * The scene is upserted first, then its instructions are stamped with its id and replace every
     * stored instruction for it. A null instruction list deletes the stored ones and inserts none.
     */
    private static void dealSceneAdd(DaoSession daoSession, Scene scene) {
        daoSession.getSceneDao().insertOrReplace(scene);

        int sceneId = scene.getSceneId();
        List<SceneInstruct> instructs = scene.getSceneInstructList();
        if (instructs != null) {
            for (SceneInstruct instruct : instructs) {
                instruct.setSceneId(sceneId);
            }
        }
        SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
        List<SceneInstruct> list = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
        if (list != null)
            sceneInstructDao.deleteInTx(list);

        if (instructs != null)
            sceneInstructDao.insertOrReplaceInTx(instructs);
    }

    /**
     * Counts unread push messages: each msg_report adds one to the alarm, door or event counter,
     * chosen by message.type. Example: a report of type door_record raises the door count from 3
     * to 4. Other message types change nothing. getJSONObject throws when "message" is missing,
     * and that is caught and printed.
     */
    private static void dealBwPushMsg(String type, String msg) {
        if ("msg_report".equals(type)) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject message = jsonObject.getJSONObject("message");
                String alarmType = message.optString("type");
                BwMsgCountCache instance = BwMsgCountCache.getInstance();
                switch (alarmType) {

                    case "alarm_record":
                        instance.setAlarmUnreadCount(instance.getAlarmUnreadCount() + 1);
                        break;
                    case "door_record":
                        instance.setDoorUnreadCount(instance.getDoorUnreadCount() + 1);
                        break;
                    case "event_record":
                        instance.setEventUnreadCount(instance.getEventUnreadCount() + 1);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Routes device status reports into the status caches. A status carrying serialNum goes to the
     * NB cache keyed by serial number; any other status goes to the regular cache keyed by
     * deviceId. That same status is also cached under every child device of the reporting
     * interface. Thermostat and AC gateway states with a sys_mode other than off are additionally
     * stored through CacheDevStatusToSpUtil.
     */
    private static void dealControlMsg(String type, String msg) {
        switch (type) {
            case "device_state_report"://设备状态变化上报
            case "alone_device_state_report":
                DeviceStatusReportMsg deviceStatusReportMsg = new Gson().fromJson(msg, DeviceStatusReportMsg.class);
                // The status part is serialised back to JSON so that it can be checked for
                // serialNum and re-read as whichever of the two bean types fits.
                String statusInfo = new Gson().toJson(deviceStatusReportMsg.getStatusInfo());

                JsonObject jsonObject = JsonParser.parseString(statusInfo).getAsJsonObject();
                if (jsonObject != null && jsonObject.has("serialNum")) {
                    NbDeviceStatusInfo nbInfo = new Gson().fromJson(statusInfo, NbDeviceStatusInfo.class);
                    String serialNum = nbInfo.getSerialNum();
                    NbDeviceStatusCache.getInstance().cacheDeviceStatus(serialNum, nbInfo);
                } else {
                    DeviceStatusInfo deviceStatusInfo = new Gson().fromJson(statusInfo, DeviceStatusInfo.class);
                    int deviceId = deviceStatusInfo.getDeviceId();
                    DeviceStatusCache.getInstance().cacheDeviceStatus(deviceId, deviceStatusInfo);
                    // Each child is cached with the parent's own DeviceStatusInfo object, so the
                    // entries share one instance.
                    List<Device> devices = DeviceModule.getInstance().queryChildDeviceOfInterface(deviceId);
                    if (devices != null) {
                        for (Device device : devices) {
                            DeviceStatusCache.getInstance().cacheDeviceStatus(device.getDeviceId(), deviceStatusInfo);
                        }
                    }
                    // When this returns true, getDaoSession has succeeded, which requires a
                    // non-null gateway MAC and therefore non-null gateway info. That is what the
                    // getGatewayInfo() chain on the next line relies on.
                    if (isCacheThomstateAndGatewayAC(deviceId, deviceStatusInfo)) {
                        CacheDevStatusToSpUtil.cacheDevState(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac(), deviceId, deviceStatusInfo);
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when a session exists, the device is stored locally, its productType is
     * "Thermostat" or "AC gateway", and its status JSON has a sys_mode other than "off". Example:
     * a Thermostat with sys_mode "heat" gives true. The same device with "off", or with no
     * sys_mode key, gives false. A stored device whose productType is null is not allowed, because
     * equals is called on it.
     */
    private static boolean isCacheThomstateAndGatewayAC(int deviceId, DeviceStatusInfo deviceStatusInfo) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null)
            return false;
        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
        if (device != null && (device.getProductType().equals("Thermostat") || device.getProductType().equals("AC gateway"))) {
            JsonObject deviceStatusJson = deviceStatusInfo.getDeviceStatus();
            if (deviceStatusJson != null) {
                if (deviceStatusJson.has("sys_mode")) {
                    String sys_mode = deviceStatusJson.get("sys_mode").getAsString();
                    if (!sys_mode.equals("off")) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Device reports. The payload is parsed once into a raw JsonObject so that device_add and
     * device_edit can check which keys are present before choosing a bean; other types are parsed
     * into beans in their own case. Without a session the message is dropped.
     */
    private static void dealDeviceMsg(String type, String msg) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) return;
        DeviceDao deviceDao = daoSession.getDeviceDao();

        JsonObject jsonObject = JsonParser.parseString(msg)
                .getAsJsonObject();

        switch (type) {
            case "device_add":
                if (jsonObject != null) {
                    // When the device carries sub_device_id, the message binds child devices to a
                    // panel instead of adding a device. Example:
                    // {"device":{"device_id":7,"sub_device_id":[{"device_id":12},{"device_id":13}]}}
                    // sets smartPanelId 7 on devices 12 and 13, then returns without adding
                    // anything.
                    JsonObject device = jsonObject.get("device").getAsJsonObject();
                    if (device != null) {
                        JsonElement subDeviceIds = device.get("sub_device_id");
                        JsonElement parentIdElement = device.get("device_id");
                        int parentId = parentIdElement.getAsInt();
                        // a smart panel report binds the listed sub devices to the panel
                        if (subDeviceIds != null) {
                            JsonArray asJsonArray = subDeviceIds.getAsJsonArray();
                            for (int i = 0; i < asJsonArray.size(); i++) {
                                JsonObject asJsonObject = asJsonArray.get(i).getAsJsonObject();
                                JsonElement childIdElement = asJsonObject.get("device_id");
                                // Entries without a device_id are skipped, and children not stored
                                // locally are ignored inside updateDevice.
                                if (childIdElement != null)
                                    updateDevice(daoSession, parentId, childIdElement.getAsInt());
                            }
                            return;
                        }
                    }
                }
                // Without sub_device_id the message is an ordinary child device addition.
                addChildDevice(deviceDao, GlobalGson.json2JavaBean(msg, DevAddChildRespMsg.class).getRespDevice());
                break;
            case "device_query":
                // Flattens the device lists of every product into one list and writes it in a
                // single transaction. The response must carry a product list.
                DevQueryRespMsg devQueryRespMsg = GlobalGson.GSON.fromJson(msg, DevQueryRespMsg.class);
                List<DevQueryRespMsg.Product> productList = devQueryRespMsg.getProductList();
                List<Device> deviceList = new ArrayList<>();
                for (DevQueryRespMsg.Product product : productList) {
                    deviceList.addAll(product.getDeviceList());
                }
                insertDevice(deviceDao, deviceList);
                LogUtils.d("--------------- 插入数据库 dealDeviceMsg ----- ");
            case "device_report": {
                // A reported device is stored with its new-device flag set.
                DeviceReportMsg deviceReportMsg = GlobalGson.GSON.fromJson(msg, DeviceReportMsg.class);
                Device device = deviceReportMsg.getDevice();
                if (device != null) {
                    insertNewDevice(deviceDao, device);
                }
                break;
            }
            case "dev_info_report":
                DeviceInfoReportMsg deviceInfoReportMsg = GlobalGson.GSON.fromJson(msg, DeviceInfoReportMsg.class);
                // Applies model, MAC and firmware details to a device that is already stored.
                updateDevice(deviceDao, deviceInfoReportMsg.getDeviceMoreInfo());
                break;
            case "device_edit":
                // edits carrying smart panel fields are not applied to the local device
                if (jsonObject != null) {
                    // The check uses the raw JSON tree, so a key that is present with a JSON null
                    // value still counts and also stops the edit.
                    JsonObject device = jsonObject.get("device").getAsJsonObject();
                    if (device != null) {
                        JsonElement smart_panel_addr = device.get("smart_panel_addr");
                        JsonElement smart_panel_key_type = device.get("smart_panel_key_type");
                        if (smart_panel_addr != null || smart_panel_key_type != null) {
                            return;
                        }
                    }
                }
                DevEditMsg editMsg = GlobalGson.json2JavaBean(msg, DevEditMsg.class);

                dealDeviceEdit(daoSession, editMsg.getDeviceEditInfo());
                break;
            case "device_del":
                DevDelMsg delMsg = GlobalGson.json2JavaBean(msg, DevDelMsg.class);
                dealDeviceDel(daoSession, delMsg.getDeviceIdentifyInfoList());
                break;
            case "load_device_add"://添加接口设备
                // Only messages whose msgType is "report" are applied, and the device list they
                // carry is written in one transaction. msgType must be present, because equals is
                // called on it.
                DevAddChildRespMsg devAddChildRespMsg = new Gson().fromJson(msg, new TypeToken<DevAddChildRespMsg>() {
                }.getType());
                String msgType = devAddChildRespMsg.getMsgType();
                //如果是回复的信息返回
                if (!msgType.equals("report")) return;
                DevAddChildRespMsg.AddRespDevice respDevice = devAddChildRespMsg.getRespDevice();
                List<Device> deviceList1 = respDevice.getDeviceList();
                if (deviceList1 != null)
                    deviceDao.insertOrReplaceInTx(deviceList1);
                LogUtils.d("--------------- 插入数据库 load_device_add ----- " + new Gson().toJson(deviceList1));
                break;
            case "load_device_del"://删除接口设备
                // Deletes every stored device whose LightAddr equals the address in the report,
                // which can be more than one row. msgType must be present, and only "report"
                // messages are applied.
                ChildDevDelSendMsg childDevDelSendMsg = GlobalGson.GSON.fromJson(msg, ChildDevDelSendMsg.class);
                String msgType1 = childDevDelSendMsg.getMsgType();
                //如果是回复的信息返回
                if (!msgType1.equals("report")) return;
                DeviceDelInfo deviceDelInfo = childDevDelSendMsg.getDeviceDelInfo();
                int deleteDeviceId = deviceDelInfo.getLightAddr();
                List<Device> list = deviceDao.queryBuilder().where(DeviceDao.Properties.LightAddr.eq(deleteDeviceId)).list();
                deviceDao.deleteInTx(list);
                LogUtils.d("--------------- 删除数据库相关数据 load_device_del ----- " + new Gson().toJson(list));
                break;
            case "device_rssi_report"://设备信号强度上报
                onRssiReport(msg);
                break;
        }
    }

    /**
     * Caches the signal strength from {"device":{"deviceId":..,"rssi":..}}. These keys are
     * camelCase, unlike the device_id keys used elsewhere. A missing deviceId reads as 0 and a
     * missing rssi as 100. A report without a device object changes nothing.
     */
    private static void onRssiReport(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject deviceJson = jsonObject.optJSONObject("device");
            if (deviceJson == null) return;
            int deviceId = deviceJson.optInt("deviceId");
            int rssi = deviceJson.optInt("rssi", 100);

            DeviceRssiCache instance = DeviceRssiCache.getInstance();
            instance.cacheRssi(deviceId, rssi);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a new Device from the add response and upserts it. The new device inherits productId
     * from its parent, looked up by parentId; if the parent is not stored, productId keeps the
     * Device default. Because insertOrReplace writes the whole row, a device already stored with
     * this id loses every field not set here.
     */
    private static void addChildDevice(DeviceDao deviceDao, DevAddChildRespMsg.AddRespDevice respDevice) {
        int parentId = respDevice.getParentId();

        Device newDevice = new Device();
        newDevice.setDeviceId(respDevice.getDeviceId());
        newDevice.setProductType(respDevice.getProductType());
        newDevice.setDeviceAttr(respDevice.getDeviceAttr());
        newDevice.setDeviceName(respDevice.getDeviceName());
        newDevice.setRoomId(respDevice.getRoomId());
        newDevice.setCreateTime(respDevice.getCreateTime());
        newDevice.setAcGWOutId(respDevice.getOutAcId());
        newDevice.setAcGwId(respDevice.getAcExtId());

        //根据parentId设置新设备的productid
        Device parent = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(parentId)).unique();
        if (parent != null)
            newDevice.setProductId(parent.getProductId());

        deviceDao.insertOrReplace(newDevice);
    }

    /**
     * Synchronized on the class, so two deletions through this method never run at once. Each id
     * is removed together with its sort entries. When the deleted device has an interface
     * attribute (IR, Data Transport, AC gateway or Light Module), its children are removed the
     * same way. The zone cache is cleared once at the end if any deleted device was an IAS Zone.
     * Example: deleting an IR device and an IAS Zone sensor removes both, the IR device's
     * children, and clears the cache once.
     */
    private static synchronized void dealDeviceDel(DaoSession daoSession, List<DeviceIdentifyInfo> deviceIdentifyInfoList) {
        if (deviceIdentifyInfoList == null) return;
        boolean hasZone = false;
        for (DeviceIdentifyInfo deviceIdentifyInfo : deviceIdentifyInfoList) {
            // The returned row is the one that was just deleted, which lets the loop still read
            // its product type and attribute.
            Device device = delSingDeviceById(daoSession, deviceIdentifyInfo.getDeviceId());
            if (device != null) {
                if ("IAS Zone".equals(device.getProductType()))
                    hasZone = true;
                String deviceAttr = device.getDeviceAttr();
                if ("IR".equals(deviceAttr) || "Data Transport".equals(deviceAttr) || "AC gateway".equals(deviceAttr) || "Light Module".equals(deviceAttr)) {
                    // Children are found by the parent's productType and productId rather than by
                    // its device id.
                    List<Device> devices = BwSDK.getDeviceModule().queryChildDeviceOfInterface(device.getProductType(), device.getProductId());
                    if (devices != null) {
                        for (Device device1 : devices) {
                            delSingDeviceById(daoSession, device1.getDeviceId());
                        }
                    }
                }
            }
        }
        if (hasZone) {
            ZoneCache.getInstance().clearCache();
        }
    }


    /**
     * Removes the device row and its DeviceSort and RoomDeviceSort entries. The sort entries are
     * removed even when no device row exists. Returns the deleted device, or null when none was
     * stored.
     */
    private static Device delSingDeviceById(DaoSession daoSession, int deviceId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        DeviceSortDao deviceSortDao = daoSession.getDeviceSortDao();
        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();
        Device deleteDevice = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
        if (deleteDevice != null)
            deviceDao.delete(deleteDevice);
        DeviceSort deviceSort = deviceSortDao.queryBuilder().where(DeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        if (deviceSort != null)
            deviceSortDao.delete(deviceSort);
        RoomDeviceSort roomDeviceSort = roomDeviceSortDao.queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        if (roomDeviceSort != null)
            roomDeviceSortDao.delete(roomDeviceSort);
        return deleteDevice;
    }

    /**
     * Applies a device edit. All stored control commands for the device are dropped and its IDBind
     * children are rebuilt. The device is created when missing, its new flag is cleared, and the
     * edited fields are copied over unconditionally. After the device is saved, zone sensor names
     * are refreshed for IAS Zone devices, and a stale room sort entry is removed.
     */
    private static void dealDeviceEdit(DaoSession daoSession, DeviceEditInfo deviceEditInfo) {
        int deviceId = deviceEditInfo.getDeviceId();

        DeviceControlCmdDao deviceControlCmdDao = daoSession.getDeviceControlCmdDao();
        List<DeviceControlCmd> cmdList = deviceControlCmdDao.queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list();
        if (cmdList != null) {
            deviceControlCmdDao.deleteInTx(cmdList);
        }

        //获取本地设备记录
        DeviceDao deviceDao = daoSession.getDeviceDao();
        IDBindDao idBindDao = daoSession.getIDBindDao();

        Device device = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();

        // Every stored binding where this device is the parent is deleted before the new ones from
        // deviceList are inserted. A message without deviceList therefore leaves the device with
        // no bindings.
        List<IDBind> idBinds = idBindDao.queryBuilder()
                .where(IDBindDao.Properties.ParentId.eq(deviceId)).list();
        if (idBinds != null) {
            for (IDBind idBind : idBinds) {
                idBindDao.delete(idBind);
            }
        }

        //如果没有，就新建一个
        if (device == null) {
            // A device created here has only its id set, so its productType is null and the IAS
            // Zone refresh below does not run for it.
            device = new Device();
            device.setDeviceId(deviceId);
        }
        device.setIsNew(0);
        //将服务器的数据更新到本地

        device.setDeviceName(deviceEditInfo.getDeviceName());
        device.setDeviceAttr(deviceEditInfo.getDeviceAttr());
        device.setRoomId(deviceEditInfo.getRoomId());
        device.setBindAlarmId(deviceEditInfo.getBindAlarm());
        device.setBindCatEye(deviceEditInfo.getBindCatEye());
        device.setIrDeviceId(deviceEditInfo.getTypeId());


        JsonArray deviceList = deviceEditInfo.getDeviceList();
        if (deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                JsonObject asJsonObject = deviceList.get(i).getAsJsonObject();
                // Each deviceList entry must carry a device_id; one IDBind row is inserted per
                // entry.
                int childId = asJsonObject.get("device_id").getAsInt();
                IDBind idBind = new IDBind();
                idBind.setParentId(deviceId);
                idBind.setChildId(childId);
                idBindDao.insert(idBind);

            }
        }
        deviceDao.insertOrReplaceInTx(device);
        // productType comes from the stored row, since the edit does not set it, so only devices
        // already known as IAS Zone refresh the zone cache.
        if ("IAS Zone".equals(device.getProductType())) {
            refreshZoneCacheDeviceNameFromDb(deviceDao);
        }

        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();
        // drop the room sort entry when the device moved to another room
        RoomDeviceSort roomDeviceSort = roomDeviceSortDao.queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId)).unique();
        // Example: a sort entry in room 3 with an edit to room 5 is deleted, while an edit that
        // keeps room 3 leaves it in place.
        if (roomDeviceSort != null &&
                roomDeviceSort.getRoomId() != deviceEditInfo.getRoomId()) {
            roomDeviceSortDao.delete(roomDeviceSort);
        }

    }

    /**
     * Updates the cached zones in place: each sensor takes its device object and name from the
     * Device table. Sensors whose device is not stored keep their old values. Zone rows are not
     * written here, and nothing happens when the cache is empty.
     */
    private static void refreshZoneCacheDeviceNameFromDb(DeviceDao deviceDao) {
        if (ZoneCache.getInstance().hasCache()) {
            List<Zone> allCachedZone = ZoneCache.getInstance().getAllCachedZone();
            for (Zone zone : allCachedZone) {
                List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                if (zoneSensorList != null && zoneSensorList.size() > 0) {
                    for (ZoneSensor zoneSensor : zoneSensorList) {
                        int deviceId = zoneSensor.getDeviceId();
                        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        if (device != null) {
                            zoneSensor.setDeviceInfo(device);
                            zoneSensor.setSensorName(device.getDeviceName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies model, MAC and soft and hard versions onto a stored device, even when the values are
     * null. An unknown device id is ignored.
     */
    private static void updateDevice(DeviceDao deviceDao, DeviceInfoReportMsg.DeviceMoreInfo deviceMoreInfo) {
        int deviceId = deviceMoreInfo.getDeviceId();
        Device device = deviceDao.queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
        if (device == null) return;
        device.setDeviceModel(deviceMoreInfo.getDeviceModel());
        device.setDeviceMac(deviceMoreInfo.getDeviceMac());
        device.setSoftVersion(deviceMoreInfo.getSoftVersion());
        device.setHardVersion(deviceMoreInfo.getHardVersion());
        deviceDao.update(device);
    }


    /**
     * Binds one child device to a smart panel. When the child is a Scene Selector, every scene
     * whose SceneDeviceId is that device gets the same panel id, so scenes and device agree. A
     * child not stored locally is ignored.
     */
    private static void updateDevice(DaoSession daoSession, int smartPanelId, int childDeviceId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(childDeviceId)).unique();
        if (device == null) return;
        if ("Scene Selector".equals(device.getProductType())) {
            SceneDao sceneDao = daoSession.getSceneDao();
            List<Scene> list = sceneDao.queryBuilder().where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId())).list();
            for (Scene scene : list) {
                scene.setSmartPanelId(smartPanelId);
                sceneDao.update(scene);
            }
        }
        device.setSmartPanelId(smartPanelId);
        deviceDao.update(device);
    }

    /**
     * Marks the device as new with isNew 1 before the upsert. Adding an IAS Zone device clears the
     * zone cache, so cached sensor lists from before this device are dropped.
     */
    private static void insertNewDevice(DeviceDao deviceDao, Device device) {
        device.setIsNew(1);
        deviceDao.insertOrReplace(device);
        if ("IAS Zone".equals(device.getProductType())) {
            ZoneCache.getInstance().clearCache();
        }
    }

    /**
     * All devices are written in one transaction, and each replaces any stored row with the same
     * key.
     */
    private static void insertDevice(DeviceDao deviceDao, List<Device> devices) {
        deviceDao.insertOrReplaceInTx(devices);
    }


    private static String getCurrentUser() {
        return Config.getInstance().getCurrentUser();
    }

    /**
     * Returns null when Config has no gateway info, and getDaoSession then returns null.
     */
    private static String getGatewayMac() {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo == null) return null;
        return gatewayInfo.getGatewayMac();
    }

    /**
     * Returns the per-user, per-gateway session, or null when either the user or the gateway MAC
     * is unset. Every caller treats null as "drop this message".
     */
    private static DaoSession getDaoSession() {
        String currentUser = getCurrentUser();
        if (currentUser == null) return null;
        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) return null;
        return DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
    }

}
