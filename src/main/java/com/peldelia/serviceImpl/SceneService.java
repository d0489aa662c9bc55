/*
 * Forwards scene reads, writes and gateway requests to a private SceneDao built per instance and
 * returns DAO results as they come. DbManager methods read scenes, their content rows and device
 * command lists, or add, update and delete them locally. The cmd_gateway_scene_* methods send add,
 * edit, delete and execute requests and may throw JSONException. Scene add and edit carry the
 * scene and its content list in one call, while the local store takes them through two separate
 * calls, addSceneModel and addSceneModelContent.
 */
package com.peldelia.serviceImpl;

import android.support.annotation.Nullable;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.dao.ISceneDao;
import com.peldelia.daoImpl.SceneDao;
import com.peldelia.service.ISceneService;

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

public class SceneService implements ISceneService {

    private ISceneDao dao = new SceneDao();

    /**
     * Marked Nullable, so callers must handle a null list as well as an empty one.
     */
    @Nullable
    @Override
    public List<SceneModel> getAllSceneInfo(DbManager db) {
        return dao.getAllSceneInfo(db);
    }

    /**
     * Takes a boxed Integer room ID, unlike the int ID that RoomService.getSceneInfoByRoomId uses,
     * and hands it to the DAO unchanged.
     */
    @Override
    public List<SceneModel> getAllSceneInfoByRoomId(DbManager db, Integer roomId) {
        return dao.getAllSceneInfoByRoomId(db,roomId);
    }

    @Override
    public List<SceneModelContent> getAllSceneContentInfo(DbManager db, SceneModel scene) {
        return dao.getAllSceneContentInfo(db,scene);
    }

    @Override
    public List<SceneModelContent> getAllSceneContentInfoOrderById(DbManager db, SceneModel scene) {
        return dao.getAllSceneContentInfoOrderById(db,scene);
    }

    @Override
    public DeviceModel getDeviceInfo(DbManager db, Integer deviceId) {
        return dao.getDeviceInfo(db,deviceId);
    }

    @Override
    public SceneModel getSceneInfo(DbManager db, Integer sceneId) {
        return dao.getSceneInfo(db,sceneId);
    }

    @Override
    public void deleteSceneInfo(DbManager db, int id) {
        dao.deleteSceneInfo(db,id);
    }

    @Override
    public void cmd_gateway_scene_del(String msgID, String from, String to, String token, List<Integer> sceneIDs) throws JSONException {
        dao.cmd_gateway_scene_del(msgID,from,to,token,sceneIDs);
    }

    @Override
    public void cmd_gateway_scene_add(String msgID, String from, String to, String token, SceneModel scene,List<SceneModelContent> sceneContents) throws JSONException {
        dao.cmd_gateway_scene_add(msgID,from,to,token,scene,sceneContents);
    }

    @Override
    public void cmd_gateway_scene_edit(String msgID, String from, String to, String token,SceneModel scene, List<SceneModelContent> sceneContents) throws JSONException {
        dao.cmd_gateway_scene_edit(msgID,from,to,token,scene,sceneContents);
    }

    @Override
    public void cmd_gateway_scene_exe(String msgID, String from, String to, String token, SceneModel scene) throws JSONException {
        dao.cmd_gateway_scene_exe(msgID,from,to,token,scene);
    }

    @Override
    public void addSceneModel(DbManager db, SceneModel scene) {
        dao.addSceneModel(db,scene);
    }

    @Override
    public void addSceneModelContent(DbManager db, List<SceneModelContent> contents) {
        dao.addSceneModelContent(db,contents);
    }

    @Override
    public List<DeviceModelCMDList> getDeviceCmdList(DbManager db, int deviceId) {
        return dao.getDeviceCmdList(db,deviceId);
    }

    /**
     * Takes the same int device ID as getDeviceCmdList but reaches a different DAO method, so
     * callers choose between the two by name, not by arguments.
     */
    @Override
    public List<DeviceModelCMDList> getTransportDeviceCmdList(DbManager db, int deviceId) {
        return dao.getTransportDeviceCmdList(db,deviceId);
    }

    @Override
    public void updateSceneModel(DbManager db, SceneModel scene) {
        dao.updateSceneModel(db,scene);
    }

}
