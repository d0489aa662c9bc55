package com.peldelia.dao;

import android.support.annotation.Nullable;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * 场景接口类
 */

public interface ISceneDao {
    /**
     * 执行场景
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param actionInfo
     * @throws JSONException
     */
    void cmd_gateway_scene_exe(String gatewayId, String token, String userId, String gwId, SceneModel actionInfo) throws JSONException;

    /**
     * 添加场景
     *
     * @param gatewayId
     * @param token      密钥
     * @param userId     用户ID
     * @param gwId       网关ID
     * @param sceneModel 设备命令
     * @throws JSONException
     */
    void cmd_gateway_scene_add(String gatewayId, String token, String userId, String gwId, SceneModel sceneModel, List<SceneModelContent> modelList) throws JSONException;

    /**
     * 删除场景
     *
     * @param gatewayId
     * @param token     密钥
     * @param userId    用户ID
     * @param gwId      网关ID
     * @param scene_id_list  场景ID列表
     * @throws JSONException
     */
    void cmd_gateway_scene_del(String gatewayId, String token, String userId, String gwId, List<Integer> scene_id_list) throws JSONException;

    /**
     * 编辑场景
     *
     * @param gatewayId
     * @param token      密钥
     * @param userId     用户ID
     * @param gwId       网关ID
     * @param sceneModel 设备命令
     * @throws JSONException
     */
    void cmd_gateway_scene_edit(String gatewayId, String token, String userId, String gwId, SceneModel sceneModel, List<SceneModelContent> modelList) throws JSONException;

    /**
     * 获取所有场景
     *
     * @param dbManager
     * @return
     */
    @Nullable
    List<SceneModel> getAllSceneInfo(DbManager dbManager);

    /**
     * 获取场景中所有命令
     *
     * @param dbManager
     * @param scene_id
     * @return
     */
    List<SceneModelContent> getAllSceneContentInfo(DbManager dbManager, SceneModel scene_id);

    /**
     * 更改场景
     *
     * @param dbManager
     * @param sceneModel
     */
    void updateSceneModel(DbManager dbManager, SceneModel sceneModel);

    /**
     * 通过场景ID删除场景
     *
     * @param dbManager
     * @param sceneId
     */
    void deleteSceneInfo(DbManager dbManager, int sceneId);

    /**
     * 添加场景
     *
     * @param dbManager
     * @param sceneModel
     */
    void addSceneModel(DbManager dbManager, SceneModel sceneModel);

    /**
     * 添加场景命令
     *
     * @param dbManager
     * @param sceneModelContentList
     */
    void addSceneModelContent(DbManager dbManager, List<SceneModelContent> sceneModelContentList);

    /**
     * 获取状态按照ID排序后的命令列表
     *
     * @param mDb
     * @param sceneModel
     * @return
     */
    List<SceneModelContent> getAllSceneContentInfoOrderById(DbManager mDb, SceneModel sceneModel);

    /**
     * 获取单个场景的信息
     *
     * @param mDb
     * @param sceneId
     * @return
     */
    SceneModel getSceneInfo(DbManager mDb, Integer sceneId);

    /**
     * 获取场景设置界面得设备信息
     *
     * @param mDb
     * @param deviceId
     * @return
     */
    DeviceModel getDeviceInfo(DbManager mDb, Integer deviceId);

    List<DeviceModelCMDList> getDeviceCmdList(DbManager mDb, int deviceId);

    /**
     * 获取传输数据的设备命令
     *
     * @param mDb
     * @param deviceId
     * @return
     */
    List<DeviceModelCMDList> getTransportDeviceCmdList(DbManager mDb, int deviceId);

    /**
     * 获取房间内得情景模式
     *
     * @param mDb
     * @param roomId
     * @return
     */
    List<SceneModel> getAllSceneInfoByRoomId(DbManager mDb, Integer roomId);
}
