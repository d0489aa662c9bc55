/*
 * Fills in display names on timer instructions from the current user and gateway's database.
 * Device entries get their room's name, and scene entries get a label built from the scene they
 * run. The list is changed in place and returned, while null or empty input gives a new empty
 * list.
 */
package com.peldelia.modulesmart.util;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.SceneDao;

import java.util.ArrayList;
import java.util.List;

public class TimerListDataUtil {
    /**
     * Eager single instance, returned by every getInstance call.
     */
    private static TimerListDataUtil timerListDataUtil = new TimerListDataUtil();

    private TimerListDataUtil() {

    }

    public static TimerListDataUtil getInstance() {
        return timerListDataUtil;
    }


    /**
     * Type 0 entries with a device get a room name: room id -1 maps to the fixed fallback name,
     * and unmatched ids are left as they were. Type 1 entries get a rebuilt scene name unless
     * isL3device is true.
     */
    public List<TimerInstruct> setDeviceRoomNameByRoomId(boolean isL3device, List<TimerInstruct> list) {
        if (list != null && !list.isEmpty()) {
            DaoSession daoSession = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac());
            RoomDao roomDao = daoSession.getRoomDao();
            for (TimerInstruct timerInstruct : list) {
                if (timerInstruct.getDeviceType() == 0 && timerInstruct.getDevice() != null) {
                    int roomId = timerInstruct.getDevice().getRoomId();
                    if (roomId != -1) {
                        Room room = roomDao.queryBuilder().
                                where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                        if (room != null) {
                            timerInstruct.getDevice().setRoomName(room.getRoomName());
                        }
                    } else {
                        timerInstruct.getDevice().setRoomName("其他");
                    }
                } else if (timerInstruct.getDeviceType() == 1) {
                    if (!isL3device) {
                        timerInstruct.setSceneName(isShowStatus(daoSession, timerInstruct));
                    }
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Looks up the scene by the instruction's exeSceneId, and no match gives "". Otherwise the
     * result is the scene's display name. Only when its device exists with one of the four listed
     * models and the name is non-empty does it gain " - " plus an on or off marker for status 1 or
     * 0, so "X" with status 0 becomes "X - 关".
     */
    private String isShowStatus(DaoSession daoSession, TimerInstruct timerInstruct) {
        String displayName = "";
        if (timerInstruct.getDeviceType() == 1) {
            Scene scene = daoSession.getSceneDao().queryBuilder().
                    where(SceneDao.Properties.SceneId.eq(timerInstruct.getExeSceneId())).unique();
            if (scene == null) {
                return displayName;
            }
            displayName = scene.getDisplayName();
            Device device = daoSession.getDeviceDao().queryBuilder().
                    where(DeviceDao.Properties.DeviceId.eq(scene.getSceneDeviceId())).unique();
            if (device != null && !TextUtils.isEmpty(device.getDeviceModel())) {
                String model = device.getDeviceModel();
                if (model.equals("SC343-Z212") || model.equals("SC344-Z212") ||
                        model.equals("SC345-Z212") || model.equals("SC346-Z212")) {
                    displayName = scene.getDisplayName();
                    if (!TextUtils.isEmpty(displayName)) {
                        int status = scene.getStatus();
                        if (status == 1) {
                            displayName = displayName + " - " + "开";
                        } else if (status == 0) {
                            displayName = displayName + " - " + "关";
                        }
                    }
                }
            }
        }
        return displayName;
    }

}
