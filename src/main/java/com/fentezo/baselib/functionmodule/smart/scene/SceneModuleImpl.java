/*
 * Manages smart-home scenes for the current user and gateway by pairing gateway requests with a
 * local greenDAO cache. The add, edit, delete, execute and two-scene edit operations check the
 * login state (add and edit also check their arguments), build a scene_mgmt message through
 * MsgGenerator and send it with BwConnectionManager. Only their success callbacks update the
 * Scene, SceneInstruct, Device and SceneSort tables of the DaoSession chosen by user and gateway
 * MAC. The query methods shown read only that session, then attach room names, instruction lists
 * and, for type-0 instructions, the linked Device. Display order lives in the SceneSort table,
 * which sortAllScene rebuilds and queryAllSortedSceneFromDb reads through a raw LEFT JOIN.
 */
package com.fentezo.baselib.functionmodule.smart.scene;

import android.text.TextUtils;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.SceneSort;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneAddListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneDelListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneEditListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneInfoListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneQueryListener;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneDelMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneEditMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneExeMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.resp.SceneAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.resp.SceneQueryRespMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.send.SceneAddSendMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.send.SceneQuerySendMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
import com.fentezo.baselib.greendao.SceneSortDao;
import com.fentezo.baselib.greendao.VersionDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 场景模块
 */
class SceneModuleImpl extends BaseModule implements ISceneModule {

    /**
     * Fetches every scene from the gateway and rebuilds the local scene and instruction tables
     * from the reply. User, MAC and both DAOs are read before sending and captured by the
     * callback, so the reply is written with the same user and MAC whose tables were cleared.
     */
    @Override
    public void getAllScene(ISceneQueryListener sceneQueryListener) {
        if (userNoLoginGateway(sceneQueryListener)) {
            return;
        }
        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();
        SceneQuerySendMsg querySendMsg = MsgGenerator.getInstance().createMsg(new BaseMsgCreator<SceneQuerySendMsg>() {
            @Override
            protected SceneQuerySendMsg createDetailMsg() {
                SceneQuerySendMsg sceneQuerySendMsg = new SceneQuerySendMsg();
                sceneQuerySendMsg.setMsgClass("scene_mgmt");
                sceneQuerySendMsg.setMsgName("scene_query");
                sceneQuerySendMsg.setMsgType("get");
                sceneQuerySendMsg.setSceneInfoList(new ArrayList<>());
                return sceneQuerySendMsg;
            }
        });
        // Both tables are wiped here, before the request goes out, not when the reply arrives.
        // Until the first reply is stored, and if the request never succeeds, the local queries in
        // this class find no scenes.
        SceneDao sceneDao = DbManager.getInstance().getDaoSession(currentUser,gatewayMac).getSceneDao();
        sceneDao.deleteAll();
        SceneInstructDao sceneInstructDao = DbManager.getInstance().getDaoSession(currentUser,gatewayMac).getSceneInstructDao();
        sceneInstructDao.deleteAll();
        BwConnectionManager.getInstance().sendMsg(querySendMsg, new BwBaseMsgListener(sceneQueryListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // Each reply is parsed on its own and its scene list is stored in full, so across
                // several pages the tables accumulate rather than being replaced.
                SceneQueryRespMsg sceneQueryRespMsg = GlobalGson.GSON.fromJson(jsonData, SceneQueryRespMsg.class);
                List<Scene> sceneList = sceneQueryRespMsg.getSceneList();
                List<SceneInstruct> sceneInstructsAll = new ArrayList<>();
                // Instructions arrive nested inside their scene, so each one is stamped with that
                // scene's id before all are flattened into one list for a single batch insert. A
                // scene whose instruction list is null is still stored but contributes no
                // instructions.
                for (Scene scene : sceneList) {
                    int sceneId = scene.getSceneId();
                    List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
                    if (sceneInstructList == null) {
                        continue;
                    }
                    for (SceneInstruct sceneInstruct : sceneInstructList) {
                        sceneInstruct.setSceneId(sceneId);
                    }
                    sceneInstructsAll.addAll(sceneInstructList);
                }

                // insertOrReplace overwrites any row with the same key, so a scene repeated on a
                // later page replaces the earlier row instead of failing the batch.
                sceneDao.insertOrReplaceInTx(sceneList);
                sceneInstructDao.insertOrReplaceInTx(sceneInstructsAll);
                // Every page is stored, and the scene version marked, whether or not there is a
                // listener.
                boolean isLastPage = false;
                // end is a boxed Integer, so a missing field (null) and 1 both mark the final
                // page. Example: end = 0 leaves isLastPage false and the version row untouched;
                // end = 1 sets the "scene" version's updateSuccess to 1 and reports isLastPage
                // true.
                Integer end = sceneQueryRespMsg.getEnd();
                if (end == null || end == 1) {
                    VersionDao versionDao = DbManager.getInstance().getDaoSession(currentUser,gatewayMac).getVersionDao();
                    // Only the version row whose module name is "scene" is touched, and none is
                    // created if it is absent. unique() throws if more than one row matches.
                    Version version = versionDao.queryBuilder().where(VersionDao.Properties.ModuleName.eq("scene")).unique();
                    if (version != null) {
                        version.setUpdateSuccess(1);
                        versionDao.update(version);
                    }

                    isLastPage = true;
                }
                if (sceneQueryListener != null) {
                    sceneQueryListener.onGetSceneList(sceneList, isLastPage);
                }
            }
        });
    }

    /**
     * 要考虑光感灯
     */
    private String resetSceneName(DaoSession daoSession, Scene scene) {
        // Scenes whose deviceType is not 1 get the empty string. Type-1 scenes start from their
        // display name, and only when the bound device's model is one of the four listed is a
        // status suffix added. Example: display name "Hall" with status 1 gives "Hall - 开", status
        // 0 gives "Hall - 关", and any other status leaves "Hall".
        String sceneName = "";

        if (scene.getDeviceType() == 1) {
            // 根据设备id查询设备的model
            sceneName = scene.getDisplayName();

            DeviceDao deviceDao = daoSession.getDeviceDao();
            // The scene's sceneDeviceId is matched against DeviceId. A missing device or an empty
            // model keeps the plain display name.
            Device gunDeviceInfo = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(scene.getSceneDeviceId())).unique();

            if (gunDeviceInfo != null) {
                if (!TextUtils.isEmpty(gunDeviceInfo.getDeviceModel())) {
                    if (gunDeviceInfo.getDeviceModel().equals("SC343-Z212")
                            || gunDeviceInfo.getDeviceModel().equals("SC344-Z212")
                            || gunDeviceInfo.getDeviceModel().equals("SC345-Z212")
                            || gunDeviceInfo.getDeviceModel().equals("SC346-Z212")) {
                        // 光感灯,添加场景需要取名为"场景名称 - 状态"
                        sceneName = scene.getDisplayName();
                        // An empty display name gets no suffix, so the result is never a bare
                        // suffix.
                        if (!TextUtils.isEmpty(sceneName)) {
                            int status = scene.getStatus();
                            if (status == 1) {
                                sceneName = sceneName + " - 开";
                            } else if (status == 0) {
                                sceneName = sceneName + " - 关";
                            }
                        }
                    }
                }
            }
        }
        return sceneName;

    }

    /**
     * Checks the arguments in a fixed order and reports only the first one that fails; pictureId
     * is not checked. The login check runs after them, so bad arguments are reported even when not
     * logged in. Local tables change only on a successful reply, and they use the scene the
     * gateway returns, not these arguments.
     */
    @Override
    public void addScene(final String sceneName, final int roomId, final int pictureId, final int delay, final List<SceneInstruct> instructs,
                         ISceneAddListener sceneAddListener) {
        if (TextUtils.isEmpty(sceneName)) {
            if (sceneAddListener != null) {
                sceneAddListener.onFailed("场景名称不能为空");
            }
            return;
        }

        // Only negative room ids are rejected; 0 passes.
        if (roomId < 0) {
            if (sceneAddListener != null) {
                sceneAddListener.onFailed("房间id不合法");
            }
            return;
        }

        if (delay < 0) {
            if (sceneAddListener != null) {
                sceneAddListener.onFailed("延时时长不合法");
            }
            return;
        }

        // A null or empty list is rejected, but the instructions themselves are not inspected.
        if (instructs == null || instructs.size() == 0) {
            if (sceneAddListener != null) {
                sceneAddListener.onFailed("场景指令不能为空");
            }
            return;
        }

        if (userNoLoginGateway(sceneAddListener)) {
            return;
        }

        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();
        // The session is resolved now and captured by the callback, so the reply is stored for the
        // user and gateway current when the request was sent.
        DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser,gatewayMac);

        // The request carries the caller's arguments, but the instructions stored locally come
        // from the reply.
        SceneAddSendMsg.SceneAddInfo sceneAddInfo = new SceneAddSendMsg.SceneAddInfo();
        sceneAddInfo.setSceneName(sceneName);
        sceneAddInfo.setDelay(delay);
        sceneAddInfo.setRoomId(roomId);
        sceneAddInfo.setPictureId(pictureId);
        sceneAddInfo.setInstructs(instructs);
        SceneAddSendMsg sceneAddSendMsg = MsgGenerator.getInstance().
                createMsg(new BaseMsgCreator<SceneAddSendMsg>() {
                    @Override
                    protected SceneAddSendMsg createDetailMsg() {
                        SceneAddSendMsg sceneAddSendMsg = new SceneAddSendMsg();
                        sceneAddSendMsg.setMsgClass("scene_mgmt");
                        sceneAddSendMsg.setMsgName("scene_add");
                        sceneAddSendMsg.setMsgType("set");
                        sceneAddSendMsg.setSceneAddInfo(sceneAddInfo);
                        return sceneAddSendMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(sceneAddSendMsg, new BwBaseMsgListener(sceneAddListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                SceneAddRespMsg sceneAddRespMsg = GlobalGson.json2JavaBean(jsonData, SceneAddRespMsg.class);
                // The returned scene is stored exactly as parsed, and its id, not any value from
                // the caller, keys the instructions below.
                Scene sceneInfo = sceneAddRespMsg.getScene();
                daoSession.getSceneDao().insertOrReplace(sceneInfo);

                // Each returned instruction is stamped with the scene's id so that later lookups
                // by SceneId find it.
                int sceneId = sceneInfo.getSceneId();
                List<SceneInstruct> sceneInstructList = sceneInfo.getSceneInstructList();
                if (sceneInstructList != null) {
                    for (SceneInstruct sceneInstruct : sceneInstructList) {
                        sceneInstruct.setSceneId(sceneId);
                    }
                }

                SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                // Instructions already stored under this id are deleted first. The stored set then
                // equals the reply's set, with no leftovers from an earlier scene that had the
                // same id.
                List<SceneInstruct> sceneInstructList2 = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                if (sceneInstructList2 != null) {
                    sceneInstructDao.deleteInTx(sceneInstructList2);
                }

                sceneInstructDao.insertOrReplaceInTx(sceneInstructList);

                if (sceneAddListener != null) {
                    sceneAddListener.onSceneAddSuccess(sceneInfo);
                }
            }
        });
    }

    /**
     * Validates in the same order as addScene; sceneId itself is not checked. On success, the
     * local row is patched from the scene info echoed in the reply, not from these arguments.
     */
    @Override
    public void editScene(final int sceneId, final String sceneName, final int roomId, final int pictureId, final int delay, final List<SceneInstruct> instructs,
                          ISceneEditListener sceneEditListener) {
        if (TextUtils.isEmpty(sceneName)) {
            if (sceneEditListener != null) {
                sceneEditListener.onFailed("场景名称不能为空");
            }
            return;
        }

        if (roomId < 0) {
            if (sceneEditListener != null) {
                sceneEditListener.onFailed("房间id不合法");
            }
            return;
        }

        if (delay < 0) {
            if (sceneEditListener != null) {
                sceneEditListener.onFailed("延时时长不合法");
            }
            return;
        }

        if (instructs == null || instructs.size() == 0) {
            if (sceneEditListener != null) {
                sceneEditListener.onFailed("场景指令不能为空");
            }
            return;
        }

        if (userNoLoginGateway(sceneEditListener)) {
            return;
        }

        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();
        DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser,gatewayMac);

        SceneEditMsg.SceneEditInfo sceneEditInfo = new SceneEditMsg.SceneEditInfo();
        sceneEditInfo.setSceneId(sceneId);
        sceneEditInfo.setSceneName(sceneName);
        sceneEditInfo.setDelay(delay);
        sceneEditInfo.setPictureId(pictureId);
        sceneEditInfo.setRoomId(roomId);
        sceneEditInfo.setInstructs(instructs);
        SceneEditMsg sceneEditMsg = MsgGenerator.getInstance().
                createMsg(new BaseMsgCreator<SceneEditMsg>() {
                    @Override
                    protected SceneEditMsg createDetailMsg() {
                        SceneEditMsg sceneEditMsg = new SceneEditMsg();
                        sceneEditMsg.setMsgClass("scene_mgmt");
                        sceneEditMsg.setMsgName("scene_edit");
                        sceneEditMsg.setMsgType("set");
                        sceneEditMsg.setSceneEditInfo(sceneEditInfo);
                        return sceneEditMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(sceneEditMsg, new BwBaseMsgListener(sceneEditListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // The reply is parsed as the same message type as the request, and its scene id,
                // not the sceneId parameter, drives every local write.
                SceneEditMsg sceneEditMsg = GlobalGson.json2JavaBean(jsonData, SceneEditMsg.class);
                SceneEditMsg.SceneEditInfo sceneEditInfo = sceneEditMsg.getSceneEditInfo();
                int sceneId = sceneEditInfo.getSceneId();
                SceneDao sceneDao = daoSession.getSceneDao();
                // Only name, room, delay and picture are copied; other Scene columns keep their
                // stored values. If the scene is not cached locally, no row is created, but its
                // instructions are still rewritten below.
                Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                if (scene != null) {
                    scene.setSceneName(sceneEditInfo.getSceneName());
                    scene.setRoomId(sceneEditInfo.getRoomId());
                    scene.setDelay(sceneEditInfo.getDelay());
                    scene.setPictureId(sceneEditInfo.getPictureId());
                    sceneDao.save(scene);
                }

                List<SceneInstruct> instructs = sceneEditInfo.getInstructs();
                if (instructs != null) {
                    for (SceneInstruct s : instructs) {
                        s.setSceneId(sceneId);
                    }
                }

                // Old instructions for the id are removed before the new set is inserted, so any
                // instruction dropped in the edit also disappears locally.
                SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                List<SceneInstruct> sceneInstructList2 = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                if (sceneInstructList2 != null) {
                    sceneInstructDao.deleteInTx(sceneInstructList2);
                }
                sceneInstructDao.insertOrReplaceInTx(instructs);

                if (sceneEditListener != null) {
                    sceneEditListener.onSceneEdit();
                }
            }
        });

    }

    /**
     * Synchronous read of every cached scene. It returns null, not an empty list, when no session
     * is available. Each flag adds one query per scene, so the cost grows with the number of
     * scenes.
     */
    @Override
    public List<Scene> queryAllSceneFromDb(boolean isInitRoomName, boolean isInitInstructs) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        SceneDao sceneDao = daoSession.getSceneDao();
        // detachAll clears greenDAO's identity scope, so loadAll builds fresh entities. Otherwise
        // it could hand back cached objects that were already modified in memory, for example by
        // setRoomName.
        sceneDao.detachAll();
        List<Scene> sceneList = sceneDao.loadAll();
        if (isInitRoomName || isInitInstructs) {
            RoomDao roomDao = daoSession.getRoomDao();
            SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
            for (Scene scene : sceneList) {
                if (isInitRoomName) {
                    int roomId = scene.getRoomId();
                    // A scene whose room row is missing keeps its current roomName. unique()
                    // throws if two rooms share the id.
                    Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                    if (room != null) {
                        scene.setRoomName(room.getRoomName());
                    }
                }

                if (isInitInstructs) {
                    int sceneId = scene.getSceneId();
                    List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                    scene.setSceneInstructList(sceneInstructList);
                }

            }
        }

        return sceneList;
    }

    /**
     * Synchronous single-scene read that returns null when there is no session or no scene with
     * this id. Unlike the list read, it does not detach first, so a cached entity may be returned.
     */
    @Override
    public Scene querySceneInfo(int sceneId, boolean isInitInstructs) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }

        SceneDao sceneDao = daoSession.getSceneDao();
        Scene unique = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
        if (unique != null) {

            if (isInitInstructs) {
                SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                unique.setSceneInstructList(sceneInstructList);
            }

            return unique;
        }

        return null;
    }

    /**
     * Reports all cached scenes in the order saved by sortAllScene, in one onGetSceneList call
     * with isLastPage true. Exceptions thrown while reading, including ones from the listener's
     * own callback, are logged and passed to onFailed with their message.
     */
    @Override
    public void queryAllSortedSceneFromDb(boolean withInstructs, ISceneQueryListener listener) {
        // Results are delivered only through the listener, so a null listener returns at once
        // without reading.
        if (listener == null) {
            return;
        }

        try {
            DaoSession daoSession = getDaoSession(listener);
            if (daoSession == null) {
                return;
            }
            SceneDao sceneDao = daoSession.getSceneDao();
            sceneDao.detachAll();

            //场景排序：根据scene_sort表进行关联查询，按sort_id升序，sort_id为null时排在最后
            //获取列名
            String sortIdColumnName = SceneSortDao.Properties.SortId.columnName;
            String sceneIdColumnName = SceneDao.Properties.SceneId.columnName;
            String sceneSortIdColumnName = SceneSortDao.Properties.SceneId.columnName;
            String having1 = " ORDER BY CASE WHEN SCENE_SORT.";
            String having2 = " IS NULL THEN 1 ELSE 0 END,";
            String having3 = " ASC";
            // queryRaw puts this text after its SELECT over the scene table aliased T, which
            // gives: LEFT JOIN SCENE_SORT ON T.<scene id> = SCENE_SORT.<scene id> ORDER BY CASE
            // WHEN SCENE_SORT.<sort id> IS NULL THEN 1 ELSE 0 END, <sort id> ASC. The LEFT JOIN
            // keeps scenes that have no sort row, and the CASE term places them after every sorted
            // scene, since SQLite sorts NULL first in ascending order. Example: rows (scene 5,
            // sort 0) and (scene 3, sort 1) plus unsorted scene 7 give 5, 3, 7.
            String sql = "LEFT JOIN SCENE_SORT ON T." + sceneIdColumnName + " = " + "SCENE_SORT." + sceneSortIdColumnName + having1 + sortIdColumnName + having2 + sortIdColumnName + having3;
            List<Scene> sceneList = sceneDao.queryRaw(sql);
            RoomDao roomDao = daoSession.getRoomDao();
            for (Scene scene : sceneList) {
                // Each scene makes its own room lookup; a missing room leaves roomName unset.
                int sceneRoomId = scene.getRoomId();
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(sceneRoomId)).unique();
                if (room != null) {
                    scene.setRoomName(room.getRoomName());
                }

                // The instruction and device DAOs are detached before each scene's queries, so the
                // entities come from the database each time rather than from the identity scope.
                if (withInstructs) {
                    SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                    sceneInstructDao.detachAll();
                    List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(scene.getSceneId())).list();
                    if (sceneInstructList != null) {
                        DeviceDao deviceDao = daoSession.getDeviceDao();
                        deviceDao.detachAll();
                        for (SceneInstruct sceneInstruct : sceneInstructList) {
                            int deviceType = sceneInstruct.getDeviceType();
                            if (deviceType != 0) {
                                // 仅处理类型为 0 的设备
                                continue;
                            }

                            // 直接从数据库查询设备
                            int deviceId = sceneInstruct.getDeviceId();
                            // Only instructions with deviceType 0 get a Device, looked up by
                            // deviceId; when no row matches, setDevice receives null.
                            Device device1 = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                            sceneInstruct.setDevice(device1);
                        }
                    }
                    scene.setSceneInstructList(sceneInstructList);
                }
            }

            // The local read is not paged, so all scenes arrive in this single callback with
            // isLastPage true.
            listener.onGetSceneList(sceneList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Replaces the stored order with the order of the given list. Nothing is sent to the gateway
     * and there is no listener, so a null list, user or MAC simply returns.
     */
    @Override
    public void sortAllScene(List<MultiScene> multiSceneList) {
        if (multiSceneList == null) {
            return;
        }

        String currentUser = getCurrentUser();
        if (currentUser == null) {
            return;
        }

        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) {
            return;
        }

        int size = multiSceneList.size();
        List<SceneSort> sceneSortList = new ArrayList<>();
        // sortId is the position in the list, counted before skipping, so the stored ids can have
        // gaps. Example: scene ids 4, -1, 9 give rows (4, 0) and (9, 2), since negative ids are
        // skipped. Only sceneOne of each MultiScene is stored.
        for (int i = 0; i < size; i++) {
            MultiScene multiScene = multiSceneList.get(i);
            Scene sceneOne = multiScene.getSceneOne();
            int sceneId = sceneOne.getSceneId();
            if (sceneId < 0) {
                continue;
            }
            SceneSort sceneSort = new SceneSort();
            sceneSort.setSceneId(sceneId);
            sceneSort.setSortId(i);
            sceneSortList.add(sceneSort);
        }

        SceneSortDao sceneSortDao = DbManager.getInstance().getDaoSession(currentUser,gatewayMac).getSceneSortDao();
        // All existing rows are deleted first, so a scene missing from this list loses its order
        // and later sorts after the listed ones.
        sceneSortDao.deleteAll();
        sceneSortDao.insertOrReplaceInTx(sceneSortList);
    }

    /**
     * Reads the cached scenes of one room. The room must exist locally; if it does not, onFailed
     * is called even when scenes reference that room id. Every returned scene gets this room's
     * name. With withInstructs set, instructions and type-0 devices are attached as in the sorted
     * query.
     */
    @Override
    public void querySceneByRoom(int roomId, boolean withInstructs, ISceneQueryListener listener) {
        if (listener == null) {
            return;
        }

        try {
            DaoSession daoSession = getDaoSession(listener);
            if (daoSession == null) {
                return;
            }
            RoomDao roomDao = daoSession.getRoomDao();
            Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
            if (room == null) {
                listener.onFailed("房间不存在");
                return;
            }

            SceneDao sceneDao = daoSession.getSceneDao();
            sceneDao.detachAll();
            // There is no ORDER BY here, so the database's own order is used, not the order saved
            // by sortAllScene.
            List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.eq(roomId)).list();
            for (Scene scene : sceneList) {
                scene.setRoomName(room.getRoomName());
                if (withInstructs) {
                    SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                    sceneInstructDao.detachAll();
                    List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(scene.getSceneId())).list();
                    if (sceneInstructList != null) {
                        DeviceDao deviceDao = daoSession.getDeviceDao();
                        deviceDao.detachAll();
                        for (SceneInstruct sceneInstruct : sceneInstructList) {
                            int deviceType = sceneInstruct.getDeviceType();
                            if (deviceType != 0) {
                                continue;
                            }
                            int deviceId = sceneInstruct.getDeviceId();
                            Device device1 = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                            sceneInstruct.setDevice(device1);
                        }
                    }
                    scene.setSceneInstructList(sceneInstructList);
                }
            }

            listener.onGetSceneList(sceneList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Always attaches the room name and instructions. A missing scene is reported through
     * onSceneInfo with null, not through onFailed, so callers must handle null.
     */
    @Override
    public void querySceneInfo(int sceneId, ISceneInfoListener listener) {
        if (listener == null) {
            return;
        }

        try {
            DaoSession daoSession = getDaoSession(listener);
            if (daoSession == null) {
                return;
            }
            SceneDao sceneDao = daoSession.getSceneDao();
            sceneDao.detachAll();
            Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();

            if (scene != null) {
                int roomId = scene.getRoomId();
                Room room = daoSession.getRoomDao().queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    scene.setRoomName(room.getRoomName());
                }
                SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                sceneInstructDao.detachAll();
                List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                if (sceneInstructList != null) {
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    deviceDao.detachAll();
                    for (SceneInstruct sceneInstruct : sceneInstructList) {
                        int deviceType = sceneInstruct.getDeviceType();
                        if (deviceType != 0) {
                            continue;
                        }
                        int deviceId = sceneInstruct.getDeviceId();
                        Device device1 = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        sceneInstruct.setDevice(device1);
                    }
                }
                scene.setSceneInstructList(sceneInstructList);
            }

            listener.onSceneInfo(scene);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Finds the scene bound to a device by matching SceneDeviceId. If several scenes share that
     * device id, the first row returned is used, with no ordering applied. If none matches,
     * onSceneInfo(null) is called.
     */
    @Override
    public void querySceneInfoBySceneSelectorId(int sceneSelectorDeviceId, ISceneInfoListener listener) {
        if (listener == null) {
            return;
        }

        try {
            DaoSession daoSession = getDaoSession(listener);
            if (daoSession == null) {
                return;
            }
            // The scene DAO is not detached here, unlike in the other listener queries. The result
            // may therefore be a cached entity that then receives the room name and instruction
            // list.
            SceneDao sceneDao = daoSession.getSceneDao();
            List<Scene> sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.SceneDeviceId.eq(sceneSelectorDeviceId)).list();
            Scene scene = null;
            if(sceneList != null && sceneList.size() > 0){
                scene = sceneList.get(0);
                int sceneId = scene.getSceneId();
                int roomId = scene.getRoomId();
                Room room = daoSession.getRoomDao().queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    scene.setRoomName(room.getRoomName());
                }
                SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                sceneInstructDao.detachAll();
                List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                if (sceneInstructList != null) {
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    deviceDao.detachAll();
                    for (SceneInstruct sceneInstruct : sceneInstructList) {
                        int deviceType = sceneInstruct.getDeviceType();
                        if (deviceType != 0) {
                            continue;
                        }
                        int deviceId = sceneInstruct.getDeviceId();
                        Device device1 = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        sceneInstruct.setDevice(device1);
                    }
                }
                scene.setSceneInstructList(sceneInstructList);
            }
            listener.onSceneInfo(scene);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Returns cached scenes whose room is none of roomIds, with room names but without
     * instructions. With no ids it falls back to the sorted full list, so only that path follows
     * the saved order.
     */
    @Override
    public void querySceneOutOfRooms(List<Integer> roomIds, ISceneQueryListener listener) {
        if (listener == null) {
            return;
        }

        // Null or empty roomIds delegate to queryAllSortedSceneFromDb with withInstructs false.
        if (roomIds == null || roomIds.size() == 0) {
            queryAllSortedSceneFromDb(false, listener);
            return;
        }

        try {
            DaoSession daoSession = getDaoSession(listener);
            if (daoSession == null) {
                return;
            }
            SceneDao sceneDao = daoSession.getSceneDao();
            sceneDao.detachAll();

            List<Scene> sceneList;
            int size = roomIds.size();
            if (size == 1) {
                Integer roomId = roomIds.get(0);
                sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.notEq(roomId)).list();
            } else if (size > 1) {
                // greenDAO ANDs the first condition with the rest, giving RoomId != ids[0] AND
                // RoomId != ids[1] and so on. Example: [2, 5] adds one extra condition, RoomId !=
                // 5, beside RoomId != 2, and returns the scenes in neither room.
                WhereCondition[] whereConditions = new WhereCondition[size - 1];
                for (int i = 1; i < size; i++) {
                    Integer integer = roomIds.get(i);
                    whereConditions[i - 1] = SceneDao.Properties.RoomId.notEq(integer);
                }
                sceneList = sceneDao.queryBuilder().where(SceneDao.Properties.RoomId.notEq(roomIds.get(0)),
                        whereConditions).list();
            } else {
                sceneList = new ArrayList<>();
            }

            // Room names are filled per scene; a scene whose room row is missing keeps roomName
            // unset.
            RoomDao roomDao = daoSession.getRoomDao();
            for (Scene scene : sceneList) {
                int roomId = scene.getRoomId();
                Room room = roomDao.queryBuilder().where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                if (room != null) {
                    scene.setRoomName(room.getRoomName());
                }
            }

            listener.onGetSceneList(sceneList, true);

        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.e(e.getMessage());
            listener.onFailed(e.getMessage());
        }
    }

    /**
     * Asks the gateway to delete scenes and, on success, removes each confirmed scene together
     * with its bound device, its instructions and its sort row. The login check runs before the
     * null check, and an empty list is not rejected but still sent.
     */
    @Override
    public void delScene(final List<Integer> sceneIdList, ISceneDelListener sceneDelListener) {
        if (userNoLoginGateway(sceneDelListener)) {
            return;
        }

        if (sceneIdList == null) {
            if (sceneDelListener != null) {
                sceneDelListener.onFailed("场景ID不能为空");
            }
            return;
        }

        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();
        DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser,gatewayMac);

        // Each id is wrapped in its own SceneDelInfo, and duplicates are sent as given.
        final List<SceneDelMsg.SceneDelInfo> delInfoList = new ArrayList<>();
        for (Integer integer : sceneIdList) {
            SceneDelMsg.SceneDelInfo sceneDelInfo = new SceneDelMsg.SceneDelInfo();
            sceneDelInfo.setSceneId(integer);
            delInfoList.add(sceneDelInfo);
        }

        SceneDelMsg sceneDelMsg = MsgGenerator.getInstance().
                createMsg(new BaseMsgCreator<SceneDelMsg>() {
                    @Override
                    protected SceneDelMsg createDetailMsg() {
                        SceneDelMsg sceneDelMsg = new SceneDelMsg();
                        sceneDelMsg.setMsgClass("scene_mgmt");
                        sceneDelMsg.setMsgName("scene_del");
                        sceneDelMsg.setMsgType("set");
                        sceneDelMsg.setDelInfoList(delInfoList);
                        return sceneDelMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(sceneDelMsg, new BwBaseMsgListener(sceneDelListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                SceneDelMsg sceneDelMsg = GlobalGson.json2JavaBean(jsonData, SceneDelMsg.class);
                // Local deletes follow the ids in the reply, but the listener receives the
                // caller's sceneIdList. If the reply has no list, nothing is deleted locally, yet
                // onDelSuccess is still called.
                List<SceneDelMsg.SceneDelInfo> delInfoList = sceneDelMsg.getDelInfoList();

                if (delInfoList != null) {

                    SceneDao sceneDao = daoSession.getSceneDao();
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                    SceneSortDao sceneSortDao = daoSession.getSceneSortDao();
                    for (SceneDelMsg.SceneDelInfo sceneDelInfo : delInfoList) {
                        int sceneId = sceneDelInfo.getSceneId();

                        // The scene row, bound device, instructions and sort row are removed
                        // separately. Instructions and sort rows are therefore deleted even when
                        // the scene itself was not cached.
                        Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                        if (scene != null) {
                            sceneDao.delete(scene);

                            /* 删除场景对应的设备 */
                            int sceneDeviceId = scene.getSceneDeviceId();
                            // A sceneDeviceId of -1 skips the device lookup. Any other value
                            // deletes the device with that DeviceId, if one is stored.
                            if (sceneDeviceId != -1) {
                                Device device = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(sceneDeviceId)).unique();
                                if (device != null) {
                                    deviceDao.delete(device);
                                }
                            }
                        }

                        List<SceneInstruct> sceneInstructList = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                        if (sceneInstructList != null) {
                            sceneInstructDao.deleteInTx(sceneInstructList);
                        }

                        // unique() throws if a scene has more than one sort row. sortAllScene's
                        // delete-then-insert keeps it to one row as long as each scene appears
                        // only once in its list.
                        SceneSort sceneSort = sceneSortDao.queryBuilder().where(SceneSortDao.Properties.SceneId.eq(sceneId)).unique();
                        if (sceneSort != null) {
                            sceneSortDao.delete(sceneSort);
                        }
                    }
                }

                if (sceneDelListener != null) {
                    sceneDelListener.onDelSuccess(sceneIdList);
                }

            }
        });
    }

    /**
     * Asks the gateway to run one scene. No local state is read or changed, the id is not
     * validated, and the success callback reports the requested id.
     */
    @Override
    public void exeScene(final int sceneId, ISceneExeListener sceneExeListener) {
        if (userNoLoginGateway(sceneExeListener)) {
            return;
        }

        SceneExeMsg sceneExeMsg = MsgGenerator.getInstance().
                createMsg(new BaseMsgCreator<SceneExeMsg>() {
                    @Override
                    protected SceneExeMsg createDetailMsg() {
                        SceneExeMsg sceneExeMsg = new SceneExeMsg();
                        sceneExeMsg.setMsgClass("scene_mgmt");
                        sceneExeMsg.setMsgName("scene_exe");
                        sceneExeMsg.setMsgType("set");
                        SceneExeMsg.SceneExeInfo sceneExeInfo = new SceneExeMsg.SceneExeInfo();
                        sceneExeInfo.setSceneId(sceneId);
                        sceneExeMsg.setSceneExeInfo(sceneExeInfo);
                        return sceneExeMsg;
                    }
                });
        BwConnectionManager.getInstance().sendMsg(sceneExeMsg, new BwBaseMsgListener(sceneExeListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                if (sceneExeListener != null) {
                    sceneExeListener.onSceneExeRespSuccess(sceneId);
                }
            }
        });

    }

    /**
     * Edits two scenes one after the other. The second edit is sent only from the first one's
     * success callback, and onSceneEdit fires once, after the second succeeds. If the first fails,
     * the second is never sent; if the second fails, the first's local changes remain. Neither
     * scene is checked for null or valid fields.
     */
    @Override
    public void editMultiScene(Scene sceneOne, Scene sceneTwo, ISceneEditListener sceneEditListener) {
        if(userNoLoginGateway(sceneEditListener)){
            return;
        }

        String currentUser = getCurrentUser();
        String gatewayMac = getGatewayMac();
        DaoSession daoSession = DbManager.getInstance().getDaoSession(currentUser,gatewayMac);
        // Fields are copied from sceneOne and sceneTwo at call time, so later changes to their
        // names, delays, pictures or rooms do not reach the requests.
        SceneEditMsg.SceneEditInfo sceneEditInfo = new SceneEditMsg.SceneEditInfo();
        sceneEditInfo.setSceneId(sceneOne.getSceneId());
        sceneEditInfo.setSceneName(sceneOne.getSceneName());
        sceneEditInfo.setDelay(sceneOne.getDelay());
        sceneEditInfo.setPictureId(sceneOne.getPictureId());
        sceneEditInfo.setRoomId(sceneOne.getRoomId());
        sceneEditInfo.setInstructs(sceneOne.getSceneInstructList());

        SceneEditMsg.SceneEditInfo sceneEditInfo2 = new SceneEditMsg.SceneEditInfo();
        sceneEditInfo2.setSceneId(sceneTwo.getSceneId());
        sceneEditInfo2.setSceneName(sceneTwo.getSceneName());
        sceneEditInfo2.setDelay(sceneTwo.getDelay());
        sceneEditInfo2.setPictureId(sceneTwo.getPictureId());
        sceneEditInfo2.setRoomId(sceneTwo.getRoomId());
        sceneEditInfo2.setInstructs(sceneTwo.getSceneInstructList());

        SceneEditMsg sceneEditMsg = MsgGenerator.getInstance().
                createMsg(new BaseMsgCreator<SceneEditMsg>() {
                    @Override
                    protected SceneEditMsg createDetailMsg() {
                        SceneEditMsg sceneEditMsg = new SceneEditMsg();
                        sceneEditMsg.setMsgClass("scene_mgmt");
                        sceneEditMsg.setMsgName("scene_edit");
                        sceneEditMsg.setMsgType("set");
                        sceneEditMsg.setSceneEditInfo(sceneEditInfo);
                        return sceneEditMsg;
                    }
                });

        SceneEditMsg sceneEditMsg2 = MsgGenerator.getInstance().
                createMsg(new BaseMsgCreator<SceneEditMsg>() {
                    @Override
                    protected SceneEditMsg createDetailMsg() {
                        SceneEditMsg sceneEditMsg = new SceneEditMsg();
                        sceneEditMsg.setMsgClass("scene_mgmt");
                        sceneEditMsg.setMsgName("scene_edit");
                        sceneEditMsg.setMsgType("set");
                        sceneEditMsg.setSceneEditInfo(sceneEditInfo2);
                        return sceneEditMsg;
                    }
                });
        // Only this first send passes a third argument, 4 * 30 * 1000 = 120000; the nested send
        // uses the two-argument form.
        BwConnectionManager.getInstance().sendMsg(sceneEditMsg, new BwBaseMsgListener(sceneEditListener) {
            @Override
            protected void onSuccessData(String jsonData) {
                // Each callback applies the same local update as editScene: patch the four fields
                // from the reply, then replace that id's instructions.
                SceneEditMsg sceneEditMsg = GlobalGson.json2JavaBean(jsonData, SceneEditMsg.class);
                SceneEditMsg.SceneEditInfo sceneEditInfo = sceneEditMsg.getSceneEditInfo();
                int sceneId = sceneEditInfo.getSceneId();
                SceneDao sceneDao = daoSession.getSceneDao();
                Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                if (scene != null) {
                    scene.setSceneName(sceneEditInfo.getSceneName());
                    scene.setRoomId(sceneEditInfo.getRoomId());
                    scene.setDelay(sceneEditInfo.getDelay());
                    scene.setPictureId(sceneEditInfo.getPictureId());
                    sceneDao.save(scene);
                }

                List<SceneInstruct> instructs = sceneEditInfo.getInstructs();
                if (instructs != null) {
                    for (SceneInstruct s : instructs) {
                        s.setSceneId(sceneId);
                    }
                }

                SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                List<SceneInstruct> sceneInstructList2 = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                if (sceneInstructList2 != null) {
                    sceneInstructDao.deleteInTx(sceneInstructList2);
                }

                sceneInstructDao.insertOrReplaceInTx(instructs);

                // The second edit starts only after the first reply has been stored, so the two
                // local updates never interleave.
                BwConnectionManager.getInstance().sendMsg(sceneEditMsg2, new BwBaseMsgListener(sceneEditListener) {
                    @Override
                    protected void onSuccessData(String jsonData) {
                        SceneEditMsg sceneEditMsg = GlobalGson.json2JavaBean(jsonData, SceneEditMsg.class);
                        SceneEditMsg.SceneEditInfo sceneEditInfo = sceneEditMsg.getSceneEditInfo();
                        int sceneId = sceneEditInfo.getSceneId();
                        SceneDao sceneDao = daoSession.getSceneDao();
                        Scene scene = sceneDao.queryBuilder().where(SceneDao.Properties.SceneId.eq(sceneId)).unique();
                        if (scene != null) {
                            scene.setSceneName(sceneEditInfo.getSceneName());
                            scene.setRoomId(sceneEditInfo.getRoomId());
                            scene.setDelay(sceneEditInfo.getDelay());
                            scene.setPictureId(sceneEditInfo.getPictureId());
                            sceneDao.save(scene);
                        }

                        List<SceneInstruct> instructs = sceneEditInfo.getInstructs();
                        if (instructs != null) {
                            for (SceneInstruct s : instructs) {
                                s.setSceneId(sceneId);
                            }
                        }

                        SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
                        List<SceneInstruct> sceneInstructList2 = sceneInstructDao.queryBuilder().where(SceneInstructDao.Properties.SceneId.eq(sceneId)).list();
                        if (sceneInstructList2 != null) {
                            sceneInstructDao.deleteInTx(sceneInstructList2);
                        }

                        sceneInstructDao.insertOrReplaceInTx(instructs);

                        if (sceneEditListener != null) {
                            sceneEditListener.onSceneEdit();
                        }

                    }
                });

            }
        }, 4 * 30 * 1000);
    }
}
