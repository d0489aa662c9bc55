/*
 * Keeps scenes in a local xUtils SQLite store and builds the gateway's scene_mgmt messages. Query
 * methods read SceneModel rows, their SceneModelContent instruction rows (linked by the shared
 * modelID string), device rows and device command lists. Write methods save, replace or delete
 * these rows, and each database method catches and prints DbException instead of throwing it. Each
 * cmd_gateway_* method fills one JSON envelope with api_version, from/to, msg_id, token and a
 * msg_class/msg_name/msg_type triple. It passes the JSON text through
 * BwInstructCreator.createFinalInstruction and hands the result to NetworkManager.sendClientCmd.
 * No database method sends a message and no message method touches the database, so callers must
 * invoke both sides.
 */
package com.peldelia.daoImpl;

import android.support.annotation.Nullable;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.DeviceModelCMDList;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.dao.ISceneDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 场景
 */
public class SceneDao implements ISceneDao {

    /**
     * Returns every stored scene sorted on id, with false passed as orderBy's descending flag. The
     * empty list created first is returned only when the query throws; otherwise the caller gets
     * whatever findAll yields.
     */
    @Nullable
    @Override
    public List<SceneModel> getAllSceneInfo(DbManager db) {
        List<SceneModel> list = new ArrayList<SceneModel>();
        try {
            //ids按照id倒叙排列
            list = db.selector(SceneModel.class).orderBy("id", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fetches the instruction rows of one scene by matching the scene's modelID string, not its
     * numeric id, sorted on delay with the descending flag false. A null sceneModel throws
     * NullPointerException, which is not caught here.
     */
    @Override
    public List<SceneModelContent> getAllSceneContentInfo(DbManager db, SceneModel sceneModel) {
        List<SceneModelContent> list = new ArrayList<>();
        try {
            list = db.selector(SceneModelContent.class).where("modelID", "=", sceneModel.getModelID()).orderBy("delay", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same lookup as getAllSceneContentInfo, but sorted on device_id, so rows for the same device
     * end up next to each other.
     */
    @Override
    public List<SceneModelContent> getAllSceneContentInfoOrderById(DbManager db, SceneModel sceneModel) {
        List<SceneModelContent> list = new ArrayList<>();
        try {
            list = db.selector(SceneModelContent.class).where("modelID", "=", sceneModel.getModelID()).orderBy("device_id", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first device row whose device_id matches. It returns null when nothing matches
     * or the query fails, so callers must check for null.
     */
    @Override
    public DeviceModel getDeviceInfo(DbManager db, Integer device_id) {
        DeviceModel deviceModel = null;
        try {
            deviceModel = db.selector(DeviceModel.class).where("device_id", "=", device_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * Builds a scene_del request whose scene_list holds one {"id": n} object per entry, so ids 3
     * and 7 give [{"id":3},{"id":7}]. Only the gateway is told; local rows are removed separately
     * by deleteSceneInfo. An empty list still sends a request with an empty array, and a null list
     * throws NullPointerException before anything is sent.
     */
    @Override
    public void cmd_gateway_scene_del(String msg_id, String from, String to,
                                      String token, List<Integer> scene_list) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "scene_mgmt");
        obj.put("msg_name", "scene_del");
        obj.put("msg_type", "set");
        obj.put("token", token);
        JSONArray array = new JSONArray();
        for (Integer id : scene_list) {
            JSONObject tmp = new JSONObject();
            tmp.put("id", id);
            array.put(tmp);
        }
        obj.put("scene_list", array);
        String cmd_gateway_scene_add = obj.toString();
        BwInstructCreator instructBw = new BwInstructCreator();
        // The value returned by createFinalInstruction is what sendClientCmd receives, not the raw
        // JSON text; every message method in these classes follows this step.
        cmd_gateway_scene_add = instructBw.createFinalInstruction(cmd_gateway_scene_add);
        NetworkManager.sendClientCmd(cmd_gateway_scene_add);
    }


    /**
     * Removes a scene locally. The SceneModel row goes only if its id matches and its device_id is
     * -1, while linkage rows and timer instruction rows are matched on scene_id alone and are
     * deleted even when no scene row matched. If one delete throws, the deletes after it are
     * skipped and the exception is only printed.
     */
    @Override
    public void deleteSceneInfo(DbManager db, int scene_id) {
        try {
            WhereBuilder b = WhereBuilder.b();
            // Both conditions must hold, so a scene with id 4 and device_id 12 survives
            // deleteSceneInfo(db, 4).
            b.and("id", "=", scene_id).and("device_id", "=", -1);
            WhereBuilder b1 = WhereBuilder.b();
            // One where clause serves both later deletes because LinkageModelLink and
            // TimerModelContent are each filtered on a scene_id column.
            b1.and("scene_id", "=", scene_id);
            //删除对应的场景
            db.delete(SceneModel.class, b);
            //删除所有和当前场景有关的联动
            db.delete(LinkageModelLink.class, b1);
            //删除所有和当前场景联动的定时器
            db.delete(TimerModelContent.class, b1);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null model is ignored. saveBindingId inserts the row and writes the generated key back
     * into sceneModel, so its id can be read right after the call.
     */
    @Override
    public void addSceneModel(DbManager db, SceneModel sceneModel) {
        if (sceneModel != null) {
            try {
                //设置唯一id
                db.saveBindingId(sceneModel);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty lists are ignored; otherwise every row is inserted and given its generated id.
     * getAllSceneContentInfo finds these rows only if they carry their scene's modelID.
     */
    @Override
    public void addSceneModelContent(DbManager db, List<SceneModelContent> sceneModelContentList) {
        if (sceneModelContentList != null && sceneModelContentList.size() > 0) {
            try {
                //设置唯一id
                db.saveBindingId(sceneModelContentList);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a scene_add request without a scene id. It carries name, room_id and delay, plus an
     * instruct_list with one entry per content row in list order.
     */
    @Override
    public void cmd_gateway_scene_add(String msg_id, String from, String to,
                                      String token, SceneModel sceneModel, List<SceneModelContent> scene_content) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "scene_mgmt");
        obj.put("msg_name", "scene_add");
        obj.put("msg_type", "set");
        obj.put("token", token);
        JSONObject scene = new JSONObject();
        scene.put("name", sceneModel.getName());
        scene.put("room_id", sceneModel.getRoom_id());
        scene.put("delay", sceneModel.getDelay());
        JSONArray instruct_list = new JSONArray();
        for (SceneModelContent deviceCmd : scene_content) {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("device_id", deviceCmd.getDevice_id());
            deviceObj.put("type", deviceCmd.getType());
            deviceObj.put("delay", deviceCmd.getDelay());
            String status = deviceCmd.getDevice_status();
            // device_status is stored as JSON text and parsed again so it is embedded as a nested
            // object, not a quoted string. Text that is not a JSON object throws JSONException,
            // and nothing is sent.
            JSONObject statusObject = new JSONObject(status);
            deviceObj.put("device_status", statusObject);
            instruct_list.put(deviceObj);
        }
        scene.put("instruct_list", instruct_list);
        obj.put("scene", scene);
        String cmd_gateway_scene_add = obj.toString();
        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_scene_add = instructBw.createFinalInstruction(cmd_gateway_scene_add);
        NetworkManager.sendClientCmd(cmd_gateway_scene_add);
    }

    /**
     * Like cmd_gateway_scene_add, but the scene object also carries the existing scene's id and
     * its whole new instruction list.
     */
    @Override
    public void cmd_gateway_scene_edit(String msg_id, String from, String to,
                                       String token, SceneModel scene, List<SceneModelContent> scene_content) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "scene_mgmt");
        obj.put("msg_name", "scene_edit");
        obj.put("msg_type", "set");
        obj.put("token", token);
        JSONObject scene_obj = new JSONObject();
        scene_obj.put("id", scene.getId());
        scene_obj.put("name", scene.getName());
        scene_obj.put("room_id", scene.getRoom_id());
        scene_obj.put("delay", scene.getDelay());
        // device_id is added only when above -1: a value of -1 leaves the key out, while 0 or 12
        // is sent as is.
        if (scene.getDevice_id() > -1) {
            scene_obj.put("device_id", scene.getDevice_id());
        }
        JSONArray instruct_list = new JSONArray();
        for (SceneModelContent deviceCmd : scene_content) {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("device_id", deviceCmd.getDevice_id());
            deviceObj.put("type", deviceCmd.getType());
            deviceObj.put("delay", deviceCmd.getDelay());
            String status = deviceCmd.getDevice_status();
            JSONObject statusObject = new JSONObject(status);
            deviceObj.put("device_status", statusObject);
            instruct_list.put(deviceObj);
        }
        scene_obj.put("instruct_list", instruct_list);
        obj.put("scene", scene_obj);
        String cmd_gateway_scene_edit = obj.toString();
        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_scene_edit = instructBw.createFinalInstruction(cmd_gateway_scene_edit);
        NetworkManager.sendClientCmd(cmd_gateway_scene_edit);
    }

    /**
     * Returns one device's command rows whose isstudy column equals 1, sorted on cmdIndex. Rows
     * with any other isstudy value are left out.
     */
    @Override
    public List<DeviceModelCMDList> getDeviceCmdList(DbManager db, int deviceId) {
        List<DeviceModelCMDList> list = new ArrayList<>();
        try {
            list = db.selector(DeviceModelCMDList.class).where("deviceId", "=", deviceId).and("isstudy", "=", 1).orderBy("cmdIndex").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one device's command rows whose delay is zero or more, in no set order. Rows with a
     * negative delay such as -1 are left out, and isstudy is not checked.
     */
    @Override
    public List<DeviceModelCMDList> getTransportDeviceCmdList(DbManager db, int deviceId) {
        List<DeviceModelCMDList> list = new ArrayList<>();
        try {
            list = db.selector(DeviceModelCMDList.class).where("deviceId", "=", deviceId).and("delay", ">=", 0).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Replaces a stored scene by deleting its instruction rows and its scene row, then saving
     * sceneModel again. The old row is read first because its stored modelID, not the one on
     * sceneModel, names the instruction rows to delete. If no row has this id, nothing is deleted
     * or saved. New instruction rows are not written here; they go in through
     * addSceneModelContent.
     */
    @Override
    public void updateSceneModel(DbManager db, SceneModel sceneModel) {
        if (sceneModel != null) {
            WhereBuilder b = WhereBuilder.b();
            b.and("id", "=", sceneModel.getId());
            //删除之前的数据
            try {
                // 获取原来场景的结果
                SceneModel first = db.selector(SceneModel.class).where("id", "=", sceneModel.getId()).findFirst();
                if (first != null) {
                    String modelID = first.getModelID();
                    WhereBuilder b1 = WhereBuilder.b();
                    b1.and("modelID", "=", modelID);
                    db.delete(SceneModelContent.class, b1);
                    db.delete(SceneModel.class, b);
                    //保存新数据
                    db.saveBindingId(sceneModel);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up one scene by numeric id; the result is null when no row matches or the query fails.
     */
    @Override
    public SceneModel getSceneInfo(DbManager db, Integer scene_id) {
        SceneModel sceneModel = null;
        try {
            sceneModel = db.selector(SceneModel.class).where("id", "=", scene_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sceneModel;
    }

    /**
     * Returns all scenes of one room in no set order, unlike getAllSceneInfo, which sorts on id.
     */
    @Override
    public List<SceneModel> getAllSceneInfoByRoomId(DbManager db, Integer room_id) {
        List<SceneModel> list = new ArrayList<SceneModel>();
        try {
            list = db.selector(SceneModel.class).where("room_id", "=", room_id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Asks the gateway to run a scene. The scene object holds only the id taken from sceneModel,
     * so name, room and instructions are not sent.
     */
    @Override
    public void cmd_gateway_scene_exe(String msg_id, String from, String to, String token, SceneModel sceneModel) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("api_version", "0.1");
        obj.put("from", from);
        obj.put("to", to);
        obj.put("msg_id", msg_id);
        obj.put("msg_class", "scene_mgmt");
        obj.put("msg_name", "scene_exe");
        obj.put("msg_type", "set");
        obj.put("token", token);
        JSONObject scene = new JSONObject();
        scene.put("id", sceneModel.getId());
        obj.put("scene", scene);
        String cmd_gateway_scene_exe = obj.toString();
        BwInstructCreator instructBw = new BwInstructCreator();
        cmd_gateway_scene_exe = instructBw.createFinalInstruction(cmd_gateway_scene_exe);
        NetworkManager.sendClientCmd(cmd_gateway_scene_exe);
    }
}
