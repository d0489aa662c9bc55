/*
 * Fills in display names on linkage conditions and results from the local database for the current
 * user and gateway. Device entries get the name of their room, looked up by room id. Scene results
 * can get a name built from the scene's stored display name, its device's model and its on/off
 * status. Lists are changed in place and returned, while null or empty input gives a new empty
 * list.
 */
package com.peldelia.modulesmart.util;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.SceneDao;

import java.util.ArrayList;
import java.util.List;

public class LinkageListDataUtil {
    /**
     * Created eagerly, so getInstance returns the same object on every call.
     */
    private static LinkageListDataUtil timerListDataUtil = new LinkageListDataUtil();

    private LinkageListDataUtil() {

    }

    public static LinkageListDataUtil getInstance() {
        return timerListDataUtil;
    }

    /**
     * Runs one room query per condition that has a device; conditions without a device are
     * skipped.
     */
    public List<LinkageCondition> setLinkageConditionOfDeviceRoomNameByRoomId(List<LinkageCondition> list) {
        if (list != null && !list.isEmpty()) {
            // The session is chosen by the current user and gateway MAC, so rooms come from that
            // gateway's database.
            RoomDao roomDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac()).getRoomDao();
            for (LinkageCondition linkageCondition : list) {
                if (linkageCondition.getDevice() != null) {
                    int roomId = linkageCondition.getDevice().getRoomId();
                    // Room id -1 gets the fixed fallback name. Any other id with no matching room
                    // leaves the device's room name as it was.
                    if (roomId != -1) {
                        Room room = roomDao.queryBuilder().
                                where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                        if (room != null) {
                            linkageCondition.getDevice().setRoomName(room.getRoomName());
                        }
                    } else {
                        linkageCondition.getDevice().setRoomName("其他");
                    }
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Type 0 results with a device get a room name, as conditions do. Type 1 results get a rebuilt
     * scene name unless isL3device is true, and all other results are left unchanged.
     */
    public List<LinkageResult> setLinkageResultOfDeviceRoomNameByRoomId(boolean isL3device, List<LinkageResult> list) {
        if (list != null && !list.isEmpty()) {
            DaoSession daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac());
            RoomDao roomDao = daoSession.getRoomDao();
            for (LinkageResult linkageResult : list) {
                if (linkageResult.getType() == 0 && linkageResult.getDevice() != null) {
                    int roomId = linkageResult.getDevice().getRoomId();
                    if (roomId != -1) {
                        Room room = roomDao.queryBuilder().
                                where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                        if (room != null) {
                            linkageResult.getDevice().setRoomName(room.getRoomName());
                        }
                    } else {
                        linkageResult.getDevice().setRoomName("其他");
                    }
                } else if (linkageResult.getType() == 1) {
                    if (!isL3device) {
                        linkageResult.setSceneName(isShowStatus(daoSession, linkageResult));
                    }
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * An empty current scene name gives "", and a scene id with no matching scene keeps the
     * current name. A missing device uses the scene's display name as is. For the four listed
     * models, a non-empty display name gains " - " plus an on or off marker for status 1 or 0, so
     * "X" with status 1 becomes "X - 开"; other statuses leave it plain. Other models use the
     * display name if it is non-empty, and a device with no model gives "".
     */
    private String isShowStatus(DaoSession daoSession, LinkageResult linkageResult) {
        String displayName = "";
        if (!TextUtils.isEmpty(linkageResult.getSceneName())) {
            Scene scene = daoSession.getSceneDao().queryBuilder().
                    where(SceneDao.Properties.SceneId.eq(linkageResult.getSceneId())).unique();
            if (scene == null) {
                return linkageResult.getSceneName();
            }
            Device device = daoSession.getDeviceDao().queryBuilder().
                    where(DeviceDao.Properties.DeviceId.eq(scene.getSceneDeviceId())).unique();
            int status = scene.getStatus();
            if (device != null) {
                String model = device.getDeviceModel();
                if (!TextUtils.isEmpty(model)) {
                    if (model.equals("SC343-Z212") || model.equals("SC344-Z212") ||
                            model.equals("SC345-Z212") || model.equals("SC346-Z212")) {
                        String sceneDisplayName = scene.getDisplayName();
                        if (!TextUtils.isEmpty(sceneDisplayName)) {
                            displayName = sceneDisplayName;
                            if (status == 1) {
                                displayName = displayName + " - " + "开";
                            } else if (status == 0) {
                                displayName = displayName + " - " + "关";
                            }
                        }
                    } else if (!TextUtils.isEmpty(scene.getDisplayName())) {
                        displayName = scene.getDisplayName();
                    }
                }
            } else {
                displayName = scene.getDisplayName();
            }
        }
        return displayName;
    }
}
