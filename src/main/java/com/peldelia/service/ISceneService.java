/*
 * Declares the scene contract in two groups. One group reads and writes scene records, their
 * content rows, device command lists and device info through an xUtils DbManager that the caller
 * supplies, so the caller owns that handle and its lifetime. The other group is the four
 * cmd_gateway_scene_* calls, which take a message id, tel, to and token and return nothing. Those
 * calls declare JSONException, so callers must catch or propagate it.
 */
package com.peldelia.service;

import android.support.annotation.Nullable;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public interface ISceneService {
    /**
     * The result may be null instead of an empty list, so callers must null-check it before
     * iterating.
     */
    @Nullable
    List<SceneModel> getAllSceneInfo(DbManager db);
    SceneModel getSceneInfo(DbManager db, Integer id);
    List<SceneModel> getAllSceneInfoByRoomId(DbManager db, Integer roomId);
    void addSceneModel(DbManager db, SceneModel sceneModel);
    void updateSceneModel(DbManager db, SceneModel sceneModel);
    void deleteSceneInfo(DbManager db, int roomId);
    List<SceneModelContent> getAllSceneContentInfo(DbManager db, SceneModel sceneModel);
    void addSceneModelContent(DbManager db, List<SceneModelContent> list);
    List<SceneModelContent> getAllSceneContentInfoOrderById(DbManager db, SceneModel sceneModel);
    List<DeviceModelCMDList> getDeviceCmdList(DbManager db, int deviceId);
    List<DeviceModelCMDList> getTransportDeviceCmdList(DbManager db, int cmdID);
    DeviceModel getDeviceInfo(DbManager db, Integer productId);
    void cmd_gateway_scene_del(String msgId, String tel, String to,String token,List<Integer> scenes) throws JSONException;
    void cmd_gateway_scene_add(String msgId, String tel, String to, String token, SceneModel sceneModel, List<SceneModelContent> sceneModelContents) throws JSONException;
    void cmd_gateway_scene_edit(String msgId, String tel, String to, String token, SceneModel sceneModel, List<SceneModelContent> sceneModelContents) throws JSONException;
    void cmd_gateway_scene_exe(String msgId, String tel, String to, String token, SceneModel sceneModel) throws JSONException;
}
