/*
 * Keeps the gateway's linkage rules in sync with per-user, per-gateway greenDAO tables and answers
 * questions about them. Query, add, edit, switch and delete requests go to the gateway as
 * linkage_mgmt messages through BwConnectionManager, and each success callback writes the
 * gateway's answer into the linkage, condition, result, timer and sort tables. Child rows are tied
 * to their parent through a linkageId column, which every write sets before inserting and every
 * detailed read uses to rebuild a Linkage with its devices, scene names and timer. A separate path
 * builds the list of selectable states for a device, from asset files, from stored or fetched
 * command lists, or from a fixed door-lock entry.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageSort;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageInfoListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSupportStatusListListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageDelMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageEditMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageOnOffState;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageSwitchMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.resp.LinkageAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.resp.LinkageQueryRespMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.send.LinkageAddSendMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.send.LinkageQuerySendMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.LinkageSortDao;
import com.fentezo.baselib.greendao.LinkageTimerDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.FileUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:联动模块实现类
 */
class LinkageModuleImpl extends BaseModule implements ILinkageModule {

    /**
     * Fetches every linkage from the gateway and rebuilds the local linkage tables from the reply.
     * The reply may come in batches, and the listener is told on each batch whether it was the
     * last.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void getAllLinkage(ILinkageQueryListener queryListener) {
        // Stops here when userNoLoginGateway returns true, so userId and gatewayMac below are only
        // read once that check passes.
        if (userNoLoginGateway(queryListener)) return;
        final String userId = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        // The query carries an empty linkage info list rather than specific ids.
        LinkageQuerySendMsg sendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LinkageQuerySendMsg>() {
            @Override
            protected LinkageQuerySendMsg createDetailMsg() {
                LinkageQuerySendMsg msg = new LinkageQuerySendMsg();
                msg.setMsgClass("linkage_mgmt");
                msg.setMsgName("linkage_query");
                msg.setMsgType("get");
                msg.setLinkageInfoList(new ArrayList<>());
                return msg;
            }
        });

        // The four linkage tables are cleared once, before the request is sent, so each reply
        // batch only adds rows and linkages removed on the gateway do not survive the refresh. The
        // sort table is left alone, so a saved ordering outlives the refresh.
        final LinkageDao linkageDao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getLinkageDao();
        linkageDao.deleteAll();
        final LinkageConditionDao linkageConditionDao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getLinkageConditionDao();
        linkageConditionDao.deleteAll();
        final LinkageResultDao linkageResultDao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getLinkageResultDao();
        linkageResultDao.deleteAll();
        final LinkageTimerDao linkageTimerDao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getLinkageTimerDao();
        linkageTimerDao.deleteAll();

        BwConnectionManager.getInstance().sendMsg(sendMsg, new BwBaseMsgListener(queryListener) {

            @Override
            protected void onSuccessData(String responseJson) {
                // A missing linkage list in the reply is treated as an empty batch, which still
                // runs the end check below.
                LinkageQueryRespMsg msg = GlobalGson.GSON.fromJson(responseJson, LinkageQueryRespMsg.class);

                List<Linkage> linkages = msg.getLinkageList();
                if (linkages == null) linkages = new ArrayList<>();

                List<LinkageCondition> allConditions = new ArrayList<>();
                List<LinkageResult> allResults = new ArrayList<>();
                List<LinkageTimer> allTimers = new ArrayList<>();

                // The gateway nests conditions, results and timer inside each linkage without a
                // parent key, so each child is stamped with its linkage's id before storage. For
                // example, linkage 12 with two conditions yields two condition rows whose
                // linkageId is 12.
                for (Linkage linkage : linkages) {
                    int linkageId = linkage.getLinkageId();
                    List<LinkageCondition> conditions = linkage.getConditions();
                    if (conditions == null) conditions = new ArrayList<>();
                    for (LinkageCondition condition : conditions) {
                        condition.setLinkageId(linkageId);
                    }
                    allConditions.addAll(conditions);
                    List<LinkageResult> results = linkage.getResults();
                    if (results == null) results = new ArrayList<>();
                    for (LinkageResult result : results) {
                        result.setLinkageId(linkageId);
                    }
                    allResults.addAll(results);
                    LinkageTimer linkageTimer = linkage.getLinkageTimer();
                    if (linkageTimer != null) {
                        linkageTimer.setLinkageId(linkageId);
                        allTimers.add(linkageTimer);
                    }
                }

                // Each table is written in its own insert-or-replace transaction; the parent rows
                // go first, then the flattened children.
                linkageDao.insertOrReplaceInTx(linkages);
                linkageConditionDao.insertOrReplaceInTx(allConditions);
                linkageResultDao.insertOrReplaceInTx(allResults);
                linkageTimerDao.insertOrReplaceInTx(allTimers);

                boolean finish = false;
                // A missing end field or end equal to 1 marks the last batch. With end 0 the batch
                // is stored, finish stays false and the version row is not touched.
                Integer end = msg.getEnd();
                if (end == null || end == 1) {
                    finish = true;
                    VersionDao versionDao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getVersionDao();
                    // Only after the last batch is the version row whose module name is "linkage"
                    // marked with updateSuccess 1; if no such row exists nothing is written.
                    Version version = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("linkage")).unique();
                    if (version != null) {
                        version.setUpdateSuccess(1);
                        versionDao.update(version);
                    }
                }

                // The database is updated even when no listener was given.
                if (queryListener == null) return;
                queryListener.onGetLinkageList(linkages, finish);
            }
        });
    }

    /**
     * Reads every stored linkage for the current session and returns null when getDaoSession
     * yields no session. With needDetail false the linkages come back without conditions, results
     * or timer attached.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public List<Linkage> queryAllLinkageFromDb(boolean needDetail) {
        DaoSession session = getDaoSession(null);
        if (session == null) return null;
        LinkageDao dao = session.getLinkageDao();
        // Clearing the identity scope makes loadAll build new objects instead of returning cached
        // instances that an earlier call may already have filled with children.
        dao.detachAll();
        List<Linkage> linkages = dao.loadAll();
        if (needDetail && linkages != null) {
            LinkageConditionDao conditionDao = session.getLinkageConditionDao();
            LinkageResultDao resultDao = session.getLinkageResultDao();
            LinkageTimerDao linkageTimerDao = session.getLinkageTimerDao();
            DeviceDao deviceDao = session.getDeviceDao();
            SceneDao sceneDao = session.getSceneDao();
            for (Linkage linkage : linkages) {
                int linkageId = linkage.getLinkageId();
                // Each linkage costs one condition query, one device lookup per condition, one
                // result query, one lookup per result and one timer query.
                List<LinkageCondition> conditions = conditionDao.queryBuilder().where(LinkageConditionDao.Properties.LinkageId.eq(linkageId)).list();
                if (conditions != null) {
                    for (LinkageCondition condition : conditions) {
                        int deviceId = condition.getDeviceId();
                        // unique() gives null when no device has that id, leaving the condition
                        // without a device, and throws when more than one row matches.
                        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        condition.setDevice(device);
                    }
                }
                linkage.setConditions(conditions);

                List<LinkageResult> results = resultDao.queryBuilder().where(LinkageResultDao.Properties.LinkageId.eq(linkageId)).list();
                if (results != null) {
                    for (LinkageResult result : results) {
                        int type = result.getType();
                        // type 0: device result, otherwise scene result
                        if (type == 0) {
                            int deviceId = result.getDeviceId();
                            Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                            result.setDevice(device);
                        } else {
                            int sceneId = result.getSceneId();
                            Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                            if (scene != null) result.setSceneName(scene.getSceneName());
                        }
                    }
                }
                linkage.setResults(results);
                // A linkage with no stored timer gets null here.
                LinkageTimer linkageTimer = linkageTimerDao.queryBuilder()
                        .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
                linkage.setLinkageTimer(linkageTimer);
            }
        }
        return linkages;
    }

    /**
     * Returns all stored linkages with full detail, ordered by the saved sort table, through the
     * listener rather than as a return value.
     */
    @Override
    public void queryAllSortedLinkageFromDb(ILinkageQueryListener listener) {
        if (listener == null) return;
        try {
            DaoSession session = getDaoSession(listener);
            if (session == null) return;
            LinkageDao dao = session.getLinkageDao();
            dao.detachAll();
            // The raw clause joins each linkage to its sort row and orders rows that have a sort
            // id first, by that id ascending, and rows without one last. For example, sort ids 0
            // for linkage 5 and 1 for linkage 3, and none for linkage 7, give the order 5, 3, 7.
            String sortExpr = "LEFT JOIN LINKAGE_SORT ON T."
                    + LinkageDao.Properties.LinkageId.columnName + " = LINKAGE_SORT."
                    + LinkageSortDao.Properties.LinkageId.columnName
                    + " ORDER BY CASE WHEN LINKAGE_SORT." + LinkageSortDao.Properties.SortId.columnName + " IS NULL THEN 1 ELSE 0 END,"
                    + LinkageSortDao.Properties.SortId.columnName + " ASC";
            // greenDAO's queryRaw prefixes the clause with its own select over the linkage table
            // aliased as T, which is why the join refers to T.
            List<Linkage> linkages = dao.queryRaw(sortExpr);
            if (linkages != null) {
                LinkageConditionDao conditionDao = session.getLinkageConditionDao();
                LinkageResultDao resultDao = session.getLinkageResultDao();
                LinkageTimerDao linkageTimerDao = session.getLinkageTimerDao();
                DeviceDao deviceDao = session.getDeviceDao();
                SceneDao sceneDao = session.getSceneDao();
                for (Linkage linkage : linkages) {
                    int linkageId = linkage.getLinkageId();
                    List<LinkageCondition> conditions = conditionDao.queryBuilder().where(LinkageConditionDao.Properties.LinkageId.eq(linkageId)).list();
                    if (conditions != null) {
                        for (LinkageCondition condition : conditions) {
                            int deviceId = condition.getDeviceId();
                            Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                            condition.setDevice(device);
                        }
                    }
                    linkage.setConditions(conditions);
                    List<LinkageResult> results = resultDao.queryBuilder().where(LinkageResultDao.Properties.LinkageId.eq(linkageId)).list();
                    if (results != null) {
                        for (LinkageResult result : results) {
                            int type = result.getType();
                            if (type == 0) {
                                int deviceId = result.getDeviceId();
                                Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                                result.setDevice(device);
                            } else {
                                int sceneId = result.getSceneId();
                                Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                                if (scene != null) result.setSceneName(scene.getSceneName());
                            }
                        }
                    }
                    linkage.setResults(results);

                    LinkageTimer linkageTimer = linkageTimerDao.queryBuilder()
                            .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
                    linkage.setLinkageTimer(linkageTimer);
                }
            }
            // The whole list comes from one database read, so finish is always true here. Any
            // exception thrown above is reported through onFailed.
            listener.onGetLinkageList(linkages, true);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Saves the display order of linkages as the position of each one in the given list.
     */
    @Override
    public void sortAllLinkage(List<Linkage> sortedLinkages) {
        if (sortedLinkages == null) return;
        String userId = getCurrentUser();
        if (userId == null) return;
        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) return;
        int size = sortedLinkages.size();
        List<LinkageSort> linkageSorts = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Linkage linkage = sortedLinkages.get(i);
            int linkageId = linkage.getLinkageId();
            // Linkages with a negative id get no sort row, but the index still advances, so
            // positions keep gaps. For ids [4, -1, 9] the rows are (4, 0) and (9, 2).
            if (linkageId < 0) continue;
            LinkageSort linkageSort = new LinkageSort();
            linkageSort.setLinkageId(linkageId);
            linkageSort.setSortId(i);
            linkageSorts.add(linkageSort);
        }
        LinkageSortDao dao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getLinkageSortDao();
        // The old ordering is deleted first, so the list replaces it wholesale. Linkages left out
        // of the list have no sort row and fall to the end of queryAllSortedLinkageFromDb.
        dao.deleteAll();
        dao.insertOrReplaceInTx(linkageSorts);
    }

    /**
     * Turns one linkage on or off on the gateway and then mirrors the new state into the local
     * linkage row.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void LinkageSwitch(final int linkageId, final boolean state, final ILinkageSwitchListener listener) {
        if (userNoLoginGateway(listener)) return;
        final String userId = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        LinkageSwitchMsg sendMessage = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LinkageSwitchMsg>() {
            @Override
            protected LinkageSwitchMsg createDetailMsg() {
                LinkageSwitchMsg msg = new LinkageSwitchMsg();
                msg.setMsgClass("linkage_mgmt");
                // Switching uses the linkage_edit message name with a payload holding only the id
                // and state.
                msg.setMsgName("linkage_edit");
                msg.setMsgType("set");
                LinkageOnOffState linkageOnOffState = new LinkageOnOffState();
                linkageOnOffState.setId(linkageId);
                // true is sent as "on", false as "off".
                linkageOnOffState.setState(state ? "on" : "off");
                msg.setLinkageState(linkageOnOffState);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendMessage, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The stored state comes from the id and state echoed in the reply, so the local
                // row matches what the gateway reports. An unknown id leaves the database
                // unchanged.
                LinkageSwitchMsg msg = GlobalGson.GSON.fromJson(data, LinkageSwitchMsg.class);
                LinkageOnOffState state1 = msg.getLinkageState();
                int id = state1.getId();
                String stateStr = state1.getState();
                LinkageDao dao = DbManager.getInstance().getDaoSession(userId, gatewayMac).getLinkageDao();
                Linkage linkage = dao.queryBuilder().where(LinkageDao.Properties.LinkageId.eq(id)).unique();
                if (linkage != null) {
                    linkage.setState(stateStr);
                    dao.update(linkage);
                }
                if (listener == null) return;
                // The listener gets the id from the reply but the boolean that was requested, not
                // the echoed state string.
                listener.onSuccess(id, state);
            }
        });
    }

    /**
     * Creates a linkage on the gateway and stores the linkage returned in the reply, including any
     * children it carries.
     */
    @Override
    public void addLinkage(String name, int delay, boolean enable,
                           List<LinkageCondition> conditions, List<LinkageResult> results,
                           boolean timeMode, LinkageTimer linkageTimer, ILinkageAddListener listener) {
        if (userNoLoginGateway(listener)) return;
        final String userId = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        // The session is captured when the request is made, so the reply is written to that user's
        // and gateway's database even if the current gateway changes before it arrives.
        final DaoSession session = DbManager.getInstance().getDaoSession(userId, gatewayMac);
        final LinkageAddSendMsg.LinkageAddInfo info = new LinkageAddSendMsg.LinkageAddInfo();
        info.setLinkageName(name);
        info.setDelay(delay);
        info.setState(enable ? "on" : "off");
        info.setConditions(conditions);
        info.setResults(results);
        // The time-mode flag travels as 1 for true and 0 for false.
        info.setTimeMode(timeMode ? 1 : 0);
        info.setLinkageTimer(linkageTimer);

        LinkageAddSendMsg sendMessage = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LinkageAddSendMsg>() {
            @Override
            protected LinkageAddSendMsg createDetailMsg() {
                LinkageAddSendMsg msg = new LinkageAddSendMsg();
                msg.setMsgClass("linkage_mgmt");
                msg.setMsgName("linkage_add");
                msg.setMsgType("set");
                msg.setLinkageAddInfo(info);
                return msg;
            }
        });
        // Add and edit pass 60000 as a third sendMsg argument, while the other requests here use
        // the two-argument form.
        BwConnectionManager.getInstance().sendMsg(sendMessage, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String responseJson) {
                // The reply's linkage, not the sent info, is what gets stored and handed to the
                // listener.
                LinkageAddRespMsg msg = GlobalGson.json2JavaBean(responseJson, LinkageAddRespMsg.class);
                Linkage linkage = msg.getLinkage();
                updateLinkageInDb(linkage, session);

                if (listener == null) return;
                listener.onLinkageAddSuccess(linkage);
            }
        }, 60000);
    }

    /**
     * Sends a full replacement of one linkage to the gateway and stores the version returned in
     * the reply.
     */
    @Override
    public void editLinkage(int linkageId, String name, int delay, boolean enable,
                            List<LinkageCondition> conditions, List<LinkageResult> results,
                            boolean timeMode, LinkageTimer linkageTimer, ILinkageEditListener listener) {
        if (userNoLoginGateway(listener)) return;
        final String userId = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        final DaoSession session = DbManager.getInstance().getDaoSession(userId, gatewayMac);

        final Linkage editLinkage = new Linkage();
        editLinkage.setLinkageId(linkageId);
        editLinkage.setLinkageName(name);
        editLinkage.setDelay(delay);
        editLinkage.setEnable(enable);
        editLinkage.setConditions(conditions);
        editLinkage.setResults(results);
        editLinkage.setTimeMode(timeMode ? 1 : 0);
        // The timer is attached only in time mode, so a request with timeMode false carries no
        // timer.
        if (timeMode) editLinkage.setLinkageTimer(linkageTimer);

        LinkageEditMsg sendMessage = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LinkageEditMsg>() {
            @Override
            protected LinkageEditMsg createDetailMsg() {
                LinkageEditMsg msg = new LinkageEditMsg();
                msg.setMsgClass("linkage_mgmt");
                msg.setMsgName("linkage_edit");
                msg.setMsgType("set");
                msg.setLinkage(editLinkage);
                return msg;
            }
        });
        BwConnectionManager.getInstance().sendMsg(sendMessage, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String responseJson) {
                LinkageEditMsg msg = GlobalGson.json2JavaBean(responseJson, LinkageEditMsg.class);
                Linkage linkage = msg.getLinkage();
                // The reply's linkage replaces the stored one, children included, through
                // updateLinkageInDb.
                updateLinkageInDb(linkage, session);

                if (listener == null) return;
                listener.onLinkageEditSuccess(linkage);
            }
        }, 60000);
    }

    /**
     * Upserts one linkage and replaces all of its conditions, results and timer with those carried
     * by the given object. The session is passed in so callbacks write to the database chosen when
     * the request was made.
     */
    private void updateLinkageInDb(Linkage linkage, DaoSession session) {
        LinkageDao linkageDao = session.getLinkageDao();
        LinkageConditionDao conditionDao = session.getLinkageConditionDao();
        LinkageResultDao resultDao = session.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = session.getLinkageTimerDao();

        int linkageId = linkage.getLinkageId();
        Linkage linkageInDb = linkageDao.queryBuilder()
                .where(LinkageDao.Properties.LinkageId.eq(linkageId))
                .unique();
        if (linkageInDb != null) {
            // Copying the stored row's autoId onto the incoming object lets update target the
            // existing row by its key.
            linkage.setAutoId(linkageInDb.getAutoId());
            linkageDao.update(linkage);
        } else {
            // A linkage id not yet stored is inserted as a new row.
            linkageDao.insertOrReplaceInTx(linkage);
        }

        List<LinkageCondition> conditionsInDb = conditionDao.queryBuilder()
                .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                .list();
        // Existing children are deleted before the new ones are inserted, so the stored set
        // matches the reply exactly. Three stored conditions and two in the reply leave two rows.
        if (conditionsInDb != null && conditionsInDb.size() > 0) {
            conditionDao.deleteInTx(conditionsInDb);
        }
        List<LinkageCondition> conditions = linkage.getConditions();
        // A null condition list still leaves the old conditions deleted, so the linkage ends with
        // none stored.
        if (conditions != null) {
            for (LinkageCondition condition : conditions) {
                condition.setLinkageId(linkageId);
            }
            conditionDao.insertOrReplaceInTx(conditions);
        }

        List<LinkageResult> resultsInDb = resultDao.queryBuilder()
                .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                .list();
        if (resultsInDb != null && resultsInDb.size() > 0) {
            resultDao.deleteInTx(resultsInDb);
        }
        List<LinkageResult> results = linkage.getResults();
        if (results != null) {
            for (LinkageResult result : results) {
                result.setLinkageId(linkageId);
            }
            resultDao.insertOrReplaceInTx(results);
        }

        // The timer follows the same rule: the stored one is removed, and a new one is written
        // only when the reply carries a timer.
        LinkageTimer linkageTimerInDb = linkageTimerDao.queryBuilder()
                .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
        if (linkageTimerInDb != null) {
            linkageTimerDao.delete(linkageTimerInDb);
        }
        LinkageTimer linkageTimer = linkage.getLinkageTimer();
        if (linkageTimer != null) {
            linkageTimer.setLinkageId(linkageId);
            linkageTimerDao.insertOrReplace(linkageTimer);
        }
    }

    /**
     * Loads one linkage with its conditions, results, devices, scene names and timer from the
     * database and passes it to the listener.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void queryLinkageFromDb(int linkageId, ILinkageInfoListener listener) {
        if (listener == null) return;
        try {
            DaoSession session = getDaoSession(listener);
            if (session == null) return;
            LinkageDao linkageDao = session.getLinkageDao();
            // Each DAO used below is detached first, so every entity returned is freshly built
            // from the database rather than shared with earlier callers.
            linkageDao.detachAll();
            Linkage linkage = linkageDao.queryBuilder()
                    .where(LinkageDao.Properties.LinkageId.eq(linkageId))
                    .unique();
            // An unknown id is reported as onLinkageInfo(null), not as a failure.
            if (linkage == null) {
                listener.onLinkageInfo(null);
                return;
            }

            DeviceDao deviceDao = session.getDeviceDao();
            deviceDao.detachAll();
            SceneDao sceneDao = session.getSceneDao();
            sceneDao.detachAll();

            LinkageConditionDao conditionDao = session.getLinkageConditionDao();
            conditionDao.detachAll();
            List<LinkageCondition> conditions = conditionDao.queryBuilder()
                    .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (conditions != null) {
                for (LinkageCondition condition : conditions) {
                    int deviceId = condition.getDeviceId();
                    Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                    condition.setDevice(device);
                }
            }
            linkage.setConditions(conditions);

            LinkageResultDao resultDao = session.getLinkageResultDao();
            resultDao.detachAll();
            List<LinkageResult> results = resultDao.queryBuilder()
                    .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (results != null) {
                for (LinkageResult result : results) {
                    int type = result.getType();
                    if (type == 0) {
                        int deviceId = result.getDeviceId();
                        Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        result.setDevice(device);
                    } else {
                        int sceneId = result.getSceneId();
                        Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                        if (scene != null) result.setSceneName(scene.getSceneName());
                    }
                }
            }
            linkage.setResults(results);

            LinkageTimerDao linkageTimerDao = session.getLinkageTimerDao();
            linkageTimerDao.detachAll();
            LinkageTimer linkageTimer = linkageTimerDao.queryBuilder().where(
                    LinkageTimerDao.Properties.LinkageId.eq(linkageId)
            ).unique();
            // When no timer row exists, the timer set on the freshly loaded linkage is left as
            // loaded.
            if (linkageTimer != null) linkage.setLinkageTimer(linkageTimer);

            listener.onLinkageInfo(linkage);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Deletes linkages on the gateway and, after success, removes each one's rows from every
     * linkage table, including its sort row.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void delLinkage(final List<Integer> linkageIds, ILinkageDelListener oldDelListener) {
        if (userNoLoginGateway(oldDelListener)) return;
        // A null id list is rejected with a failure message before anything is sent, while an
        // empty list is still sent to the gateway.
        if (linkageIds == null) {
            if (oldDelListener != null) {
                oldDelListener.onFailed("联动id不能为空");
            }
            return;
        }
        final String userId = getCurrentUser();
        final String gatewayMac = getGatewayMac();
        // The session is captured at call time for the same reason as in addLinkage.
        final DaoSession session = DbManager.getInstance().getDaoSession(userId, gatewayMac);

        final List<LinkageDelMsg.LinkageDelInfo> delInfoList = new ArrayList<>();
        for (Integer linkageId : linkageIds) {
            LinkageDelMsg.LinkageDelInfo linkageDelInfo = new LinkageDelMsg.LinkageDelInfo();
            linkageDelInfo.setLinkageId(linkageId);
            delInfoList.add(linkageDelInfo);
        }
        LinkageDelMsg sendMessage = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LinkageDelMsg>() {
            @Override
            protected LinkageDelMsg createDetailMsg() {
                LinkageDelMsg msg = new LinkageDelMsg();
                msg.setMsgClass("linkage_mgmt");
                msg.setMsgName("linkage_del");
                msg.setMsgType("set");
                msg.setLinkageDelInfoList(delInfoList);
                return msg;
            }
        });

        BwConnectionManager.getInstance().sendMsg(sendMessage, new BwBaseMsgListener(oldDelListener) {
            @Override
            protected void onSuccessData(String data) {
                LinkageDelMsg msg = GlobalGson.json2JavaBean(data, LinkageDelMsg.class);
                // Local deletions follow the ids echoed in the reply, while the listener is given
                // the ids that were requested.
                List<LinkageDelMsg.LinkageDelInfo> delInfoList = msg.getLinkageDelInfoList();
                if (delInfoList != null) {
                    LinkageDao dao = session.getLinkageDao();
                    LinkageSortDao linkageSortDao = session.getLinkageSortDao();
                    LinkageConditionDao conditionDao = session.getLinkageConditionDao();
                    LinkageResultDao resultDao = session.getLinkageResultDao();
                    LinkageTimerDao linkageTimerDao = session.getLinkageTimerDao();

                    // For each id the parent, conditions, results, timer and sort row are removed
                    // in turn, and tables with no matching rows are skipped.
                    for (LinkageDelMsg.LinkageDelInfo info : delInfoList) {
                        int linkageId = info.getLinkageId();
                        Linkage linkage = dao.queryBuilder().where(LinkageDao.Properties.LinkageId.eq(linkageId)).unique();
                        if (linkage != null) {
                            dao.delete(linkage);
                        }

                        List<LinkageCondition> conditions = conditionDao.queryBuilder()
                                .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId)).list();
                        if (conditions != null) {
                            conditionDao.deleteInTx(conditions);
                        }

                        List<LinkageResult> results = resultDao.queryBuilder()
                                .where(LinkageResultDao.Properties.LinkageId.eq(linkageId)).list();
                        if (results != null) {
                            resultDao.deleteInTx(results);
                        }

                        LinkageTimer linkageTimer = linkageTimerDao.queryBuilder().where(
                                LinkageTimerDao.Properties.LinkageId.eq(linkageId)).unique();
                        if (linkageTimer != null) {
                            linkageTimerDao.delete(linkageTimer);
                        }

                        LinkageSort linkageSort = linkageSortDao.queryBuilder().where(LinkageSortDao.Properties.LinkageId.eq(linkageId)).unique();
                        if (linkageSort != null) {
                            linkageSortDao.delete(linkageSort);
                        }
                    }
                }
                if (oldDelListener == null) return;
                oldDelListener.onDelSuccess(linkageIds);
            }
        });
    }

    /**
     * Chooses where the list of selectable states for a device comes from, based on its class
     * type. typeId is not read here.
     */
    @Override
    public void getDeviceSupportStatusList(int deviceId, String classType, String typeId, ILinkageSupportStatusListListener listener) {
        if (listener == null) return;
        if (userNoLoginGateway(listener)) return;
        // classType must be non-null, since a switch on a null String throws NullPointerException.
        switch (classType) {
            // IR, Data Transport and Air Condition devices share the command-list path, which the
            // stored commands feed first.
            case "IR":
            case "Data Transport":
            case "Air Condition":
                getIRDTStatusList(deviceId, classType, listener);
                break;
            case "Door Lock":
                getDoorLockStatusList(listener);
                break;
            case "Background Music":
                getBgMusicStatusList(listener);
                break;
            case "Xiangwang Background Music":
                getXwMusicStatusList(listener);
                break;
            // Any other class type is answered at once with a null list.
            default:
                listener.onGetAllSupportLinkageStatus(null);
                break;
        }
    }

    private void getXwMusicStatusList(ILinkageSupportStatusListListener listener) {
        getStatusListFromFile("XwMusic.json", listener);
    }

    private void getBgMusicStatusList(ILinkageSupportStatusListListener listener) {
        getStatusListFromFile("music.json", listener);
    }

    /**
     * Reads a JSON asset through the application context and hands its elements to the listener as
     * objects.
     */
    private void getStatusListFromFile(String fileName, ILinkageSupportStatusListListener listener) {
        String jsonStr = FileUtil.loadStringFromAssets(CommonUtils.getApplication(), fileName);
        // The asset must hold a JSON array whose elements are all objects; otherwise Gson throws
        // IllegalStateException, which this method does not catch.
        JsonArray array = JsonParser.parseString(jsonStr).getAsJsonArray();

        List<JsonObject> jsonObjectList = new ArrayList<>();
        for (JsonElement jsonElement : array) {
            jsonObjectList.add(jsonElement.getAsJsonObject());
        }
        listener.onGetAllSupportLinkageStatus(jsonObjectList);
    }

    /**
     * Looks up the device's stored command list first and falls back to fetching it from the
     * gateway when nothing is stored.
     */
    @SuppressWarnings("ConstantConditions")
    private void getIRDTStatusList(final int deviceId, final String classType, final ILinkageSupportStatusListListener listener) {
        DeviceModule.getInstance().queryIRDTDeviceCmdListFromDb(deviceId, new IDeviceCmdQueryListener() {
            @Override
            public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean finished) {
                // A non-empty stored list is mapped to status objects and delivered in one
                // callback.
                if (cmdList != null && cmdList.size() > 0) {
                    if (listener != null) {
                        List<JsonObject> statusList = new ArrayList<>();
                        // IR and Air Condition commands map to name, index and isstudy, while Data
                        // Transport commands map to name and cmd.
                        if ("IR".equals(classType)) {
                            for (DeviceControlCmd cmd : cmdList) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("name", cmd.getCmdName());
                                jsonObject.addProperty("index", cmd.getCmdIndex());
                                jsonObject.addProperty("isstudy", cmd.getIsStudy());
                                statusList.add(jsonObject);
                            }
                        } else if ("Data Transport".equals(classType)) {
                            for (DeviceControlCmd cmd : cmdList) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("name", cmd.getCmdName());
                                jsonObject.addProperty("cmd", cmd.getCmdControl());
                                statusList.add(jsonObject);
                            }
                        } else if ("Air Condition".equals(classType)) {
                            for (DeviceControlCmd cmd : cmdList) {
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("name", cmd.getCmdName());
                                jsonObject.addProperty("index", cmd.getCmdIndex());
                                jsonObject.addProperty("isstudy", cmd.getIsStudy());
                                statusList.add(jsonObject);
                            }
                        }
                        listener.onGetAllSupportLinkageStatus(statusList);
                    }
                } else {
                    // A null or empty stored list first triggers localEmpty and then the gateway
                    // fetch, so the listener can receive localEmpty followed by the final list.
                    if (listener != null) listener.localEmpty();
                    getIRDTStatusListFromServer(deviceId, classType, listener);
                }
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }

            @Override
            public void onTimeout(String error) {
                if (listener != null) {
                    // The timeout error text is not passed on; the listener receives an empty
                    // string.
                    listener.onTimeout("");
                }
            }
        });
    }

    /**
     * Fetches the device's command list from the gateway and delivers the mapped status list once
     * the last batch arrives.
     */
    @SuppressWarnings("ConstantConditions")
    private void getIRDTStatusListFromServer(int deviceId, final String classType, final ILinkageSupportStatusListListener listener) {
        DeviceModule.getInstance().getIRDTDeviceCmdList(deviceId, new IDeviceCmdQueryListener() {
            // This list is a field of the anonymous listener, so it persists across batch
            // callbacks and accumulates entries. Batches of 10 and 4 commands, the second with
            // finished true, deliver one list of 14.
            List<JsonObject> statusList = new ArrayList<>();

            @Override
            public void onGetCmdList(List<DeviceControlCmd> cmdList, boolean finished) {
                // A null batch adds nothing but still reaches the finished check below.
                if (cmdList != null) {
                    if ("IR".equals(classType)) {
                        for (DeviceControlCmd cmd : cmdList) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("name", cmd.getCmdName());
                            jsonObject.addProperty("index", cmd.getCmdIndex());
                            jsonObject.addProperty("isstudy", cmd.getIsStudy());
                            statusList.add(jsonObject);
                        }
                    } else if ("Data Transport".equals(classType)) {
                        for (DeviceControlCmd cmd : cmdList) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("name", cmd.getCmdName());
                            jsonObject.addProperty("cmd", cmd.getCmdControl());
                            statusList.add(jsonObject);
                        }
                    } else if ("Air Condition".equals(classType)) {
                        for (DeviceControlCmd cmd : cmdList) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.addProperty("name", cmd.getCmdName());
                            jsonObject.addProperty("index", cmd.getCmdIndex());
                            jsonObject.addProperty("isstudy", cmd.getIsStudy());
                            statusList.add(jsonObject);
                        }
                    }
                }
                // No result is sent until a batch arrives with finished true.
                if (finished) {
                    if (listener != null) listener.onGetAllSupportLinkageStatus(statusList);
                }
            }

            @Override
            public void onFailed(String message) {
                if (listener != null) {
                    listener.onFailed(message);
                }
            }

            @Override
            public void onTimeout(String error) {
                if (listener != null) {
                    listener.onTimeout("");
                }
            }
        });
    }

    /**
     * Door locks offer one fixed status, a single object whose state is "on".
     */
    private void getDoorLockStatusList(ILinkageSupportStatusListListener listener) {
        if (listener == null) return;
        List<JsonObject> statusList = new ArrayList<>();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("state", "on");
        statusList.add(jsonObject);
        listener.onGetAllSupportLinkageStatus(statusList);
    }
}
