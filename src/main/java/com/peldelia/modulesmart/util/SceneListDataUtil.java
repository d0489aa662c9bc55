/*
 * Sets room names on the devices of scene instructions from the current user and gateway's
 * database. The given list is changed in place and returned, while null or empty input gives a new
 * empty list.
 */
package com.peldelia.modulesmart.util;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.RoomDao;

import java.util.ArrayList;
import java.util.List;

public class SceneListDataUtil {
    /**
     * Eager single instance, shared by every getInstance call.
     */
    private static SceneListDataUtil sceneListDataUtil = new SceneListDataUtil();

    private SceneListDataUtil() {

    }

    public static SceneListDataUtil getInstance() {
        return sceneListDataUtil;
    }

    public List<SceneInstruct> setDeviceRoomNameByRoomId(List<SceneInstruct> list) {
        if (list != null && !list.isEmpty()) {
            RoomDao roomDao = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                    Config.getInstance().getGatewayInfo().getGatewayMac()).getRoomDao();
            for (SceneInstruct sceneInstruct : list) {
                // Only type 0 entries with a device change. Room id -1 gets the fixed fallback
                // name, and an id with no matching room leaves the name as it was. Types 1 and 2
                // leave the entry unchanged.
                if (sceneInstruct.getDeviceType() == 0 && sceneInstruct.getDevice() != null) {
                    int roomId = sceneInstruct.getDevice().getRoomId();
                    if (roomId != -1) {
                        Room room = roomDao.queryBuilder().
                                where(RoomDao.Properties.RoomId.eq(roomId)).unique();
                        if (room != null) {
                            sceneInstruct.getDevice().setRoomName(room.getRoomName());
                        }
                    } else {
                        sceneInstruct.getDevice().setRoomName("其他");
                    }
                } else if (sceneInstruct.getDeviceType() == 1) {
                    //todo 情景
                } else if (sceneInstruct.getDeviceType() == 2) {
                    //todo 联动情景
                }
            }
            return list;
        }
        return new ArrayList<>();
    }


}
