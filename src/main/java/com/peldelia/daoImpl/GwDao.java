/*
 * Every request method fills the shared envelope, adds at most one body field, and sends the
 * result in the same call. Both send helpers turn the JSON into text, wrap it with
 * BwInstructCreator.createFinalInstruction and hand it to NetworkManager. Nothing here waits for
 * or reads a reply. The class has no fields, so calls share no state and need no order among
 * themselves. The table methods use the caller's DbManager and catch DbException themselves: they
 * print it and report failure through their boolean or count result instead of throwing.
 */
package com.peldelia.daoImpl;

import android.text.TextUtils;

import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.GatewayInfo;
import com.peldelia.bean.LinckageTimeSettingModel;
import com.peldelia.bean.LinkageModel;
import com.peldelia.bean.LinkageModelLink;
import com.peldelia.bean.LinkageModelOrigin;
import com.peldelia.bean.Room;
import com.peldelia.bean.SceneModel;
import com.peldelia.bean.SceneModelContent;
import com.peldelia.bean.TimerModel;
import com.peldelia.bean.TimerModelContent;
import com.peldelia.bean.Version;
import com.peldelia.bean.ZoneModel;
import com.peldelia.bean.ZoneModelSensorList;
import com.peldelia.dao.IGwDao;
import com.peldelia.instruct.BwInstructCreator;
import com.peldelia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Builds the gateway list/bind/login requests and the full-sync queries as JSON envelopes and
 * sends them through NetworkManager: gwapp_mgmt and gwuser_mgmt go to the cloud server, the rest
 * to the current connection. The insert methods store a finished sync: each replaces the rows of
 * its table with the given list, except insertGwTable, which only adds.
 */
public class GwDao implements IGwDao {

    /**
     * Builds the header used by every request: api_version is fixed at "0.1" and the other keys
     * come straight from the arguments. The cloud requests pass an empty "to" and the gateway
     * requests pass the gateway sn there. JSONObject.put with a null value removes the key, so a
     * null argument leaves that key out of the message.
     */
    private static JSONObject envelope(String msgId, String from, String to, String token,
                                       String msgClass, String msgName, String msgType) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("api_version", "0.1");
        json.put("from", from);
        json.put("to", to);
        json.put("msg_id", msgId);
        json.put("msg_class", msgClass);
        json.put("msg_name", msgName);
        json.put("msg_type", msgType);
        json.put("token", token);
        return json;
    }

    /**
     * Both senders differ only in the NetworkManager method called; the wrapping with
     * createFinalInstruction is the same.
     */
    private static void toServer(JSONObject json) {
        NetworkManager.sendCmdToServer(BwInstructCreator.createFinalInstruction(json.toString()));
    }

    private static void toClient(JSONObject json) {
        NetworkManager.sendClientCmd(BwInstructCreator.createFinalInstruction(json.toString()));
    }

    /**
     * The callers place this {"sn": sn} object under "gateway" or "user" depending on the message,
     * and set2admin adds phone_num to it.
     */
    private static JSONObject snBody(String sn) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("sn", sn);
        return body;
    }

    /** An id list for a query: [{"id": id}] for one item, or empty (= all) when id is 0 or less. */
    private static JSONArray idList(int id) throws JSONException {
        JSONArray array = new JSONArray();
        if (id > 0) {
            JSONObject item = new JSONObject();
            item.put("id", id);
            array.put(item);
        }
        return array;
    }

    // ----------------------------------------------------------------- cloud

    @Override
    public void cmd_remote_query_gw_list(String msgId, String tel, String token) throws JSONException {
        toServer(envelope(msgId, tel, "", token, "gwapp_mgmt", "gwapp_query", "get"));
    }

    @Override
    public void cmd_remote_query_gw_list_token(String msgId, String tel, String token) throws JSONException {
        // Same envelope as cmd_remote_query_gw_list, with only msg_name changed to
        // gwapp_query_token.
        toServer(envelope(msgId, tel, "", token, "gwapp_mgmt", "gwapp_query_token", "get"));
    }

    @Override
    public void cmd_remote_bind_gw(String msgId, String tel, String token, String sn) throws JSONException {
        // Bind is sent with msg_type "get", while unbind, quit, set2admin and edit use "set"; the
        // sn goes under "gateway".
        JSONObject json = envelope(msgId, tel, "", token, "gwapp_mgmt", "gwapp_bind", "get");
        json.put("gateway", snBody(sn));
        toServer(json);
    }

    @Override
    public void cmd_remote_unbind_gw(String msgId, String tel, String token, String sn) throws JSONException {
        // Unlike bind and edit, the sn is put under "user", not "gateway".
        JSONObject json = envelope(msgId, tel, "", token, "gwapp_mgmt", "gwapp_unbind", "set");
        json.put("user", snBody(sn));
        toServer(json);
    }

    @Override
    public void cmd_remote_gw_user_quit(String msgId, String tel, String token, String sn) throws JSONException {
        JSONObject json = envelope(msgId, tel, "", token, "gwuser_mgmt", "gw_user_quit", "set");
        json.put("user", snBody(sn));
        toServer(json);
    }

    @Override
    public void cmd_remote_gw_set2admin(String msgId, String tel, String token, String sn, String newAdminPhone)
            throws JSONException {
        // The new administrator's phone number goes inside the "user" object next to the sn, while
        // the sender's own number stays in "from".
        JSONObject json = envelope(msgId, tel, "", token, "gwuser_mgmt", "gw_set2admin", "set");
        JSONObject user = snBody(sn);
        user.put("phone_num", newAdminPhone);
        json.put("user", user);
        toServer(json);
    }

    @Override
    public void cmd_remote_edit_gw(String msgId, String tel, String token, String sn) throws JSONException {
        // Only the sn is sent; the envelope and body carry no other gateway fields.
        JSONObject json = envelope(msgId, tel, "", token, "gwapp_mgmt", "gwapp_edit", "set");
        json.put("gateway", snBody(sn));
        toServer(json);
    }

    // ----------------------------------------------------------------- gateway

    /** user_mgmt/user_login: the first login sends an empty token and the password. */
    @Override
    public void cmd_gateway_login(String msgId, String tel, String sn, String token, String password)
            throws JSONException {
        // A null token or password is sent as an empty string, so both keys stay in the message
        // instead of being dropped by put.
        JSONObject json = envelope(msgId, tel, sn, token == null ? "" : token, "user_mgmt", "user_login", "get");
        JSONObject user = new JSONObject();
        user.put("user_pwd", password == null ? "" : password);
        json.put("user", user);
        toClient(json);
    }

    @Override
    public void cmd_gateway_user_logout(String msgId, String tel, String sn) throws JSONException {
        // Logout has no token parameter and always sends an empty token.
        toClient(envelope(msgId, tel, sn, "", "user_mgmt", "token_logout", "set"));
    }

    @Override
    public void cmd_gateway_cfg_ver_query(String msgId, String tel, String sn, String token) throws JSONException {
        toClient(envelope(msgId, tel, sn, token, "version_mgmt", "cfg_ver_query", "get"));
    }

    /** productTypes: comma separated product types to ask for; empty asks for every device. */
    @Override
    public void cmd_gateway_device_query(String msgId, String tel, String sn, String token, String productTypes)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "device_mgmt", "device_query", "get");
        JSONArray types = new JSONArray();
        // A null or empty productTypes skips the loop, and type_list is still sent as an empty
        // array. For example, "A, ,B" splits into "A", " " and "B"; the blank piece is skipped and
        // the others are trimmed, giving [{"product_type":"A"},{"product_type":"B"}].
        if (!TextUtils.isEmpty(productTypes)) {
            for (String type : productTypes.split(",")) {
                if (!TextUtils.isEmpty(type.trim())) {
                    JSONObject item = new JSONObject();
                    item.put("product_type", type.trim());
                    types.put(item);
                }
            }
        }
        json.put("type_list", types);
        toClient(json);
    }

    @Override
    public void cmd_gateway_room_query(String msgId, String tel, String sn, String token) throws JSONException {
        toClient(envelope(msgId, tel, sn, token, "room_mgmt", "room_query", "get"));
    }

    @Override
    public void cmd_gateway_scene_query(String msgId, String tel, String sn, String token, int sceneId)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "scene_mgmt", "scene_query", "get");
        // The scene, timer, zone and linkage queries share this shape: only the msg_class,
        // msg_name and list key change, and idList chooses between one id and all.
        json.put("scene_list", idList(sceneId));
        toClient(json);
    }

    @Override
    public void cmd_gateway_timer_query(String msgId, String tel, String sn, String token, int timerId)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "timer_mgmt", "timer_query", "get");
        json.put("timer_list", idList(timerId));
        toClient(json);
    }

    @Override
    public void cmd_gateway_zone_query(String msgId, String tel, String sn, String token, int zoneId)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "zone_mgmt", "zone_query", "get");
        json.put("zone_list", idList(zoneId));
        toClient(json);
    }

    @Override
    public void cmd_gateway_linkage_query(String msgId, String tel, String sn, String token, int linkageId)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "linkage_mgmt", "linkage_query", "get");
        json.put("linkage_list", idList(linkageId));
        toClient(json);
    }

    @Override
    public void cmd_gateway_device_state_get_type(String msgId, String tel, String sn, String token,
                                                  String productType) throws JSONException {
        // This form and cmd_gateway_device_state_get_Id share the same msg_name. This one asks by
        // product type under "device"; the other sends a one-entry "device_list" with the device
        // id.
        JSONObject json = envelope(msgId, tel, sn, token, "control_mgmt", "device_state_get", "get");
        JSONObject device = new JSONObject();
        device.put("type", productType);
        json.put("device", device);
        toClient(json);
    }

    @Override
    public void cmd_gateway_device_state_get_Id(String msgId, String tel, String sn, String token, int deviceId)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "control_mgmt", "device_state_get", "get");
        JSONArray array = new JSONArray();
        JSONObject device = new JSONObject();
        device.put("device_id", deviceId);
        array.put(device);
        json.put("device_list", array);
        toClient(json);
    }

    /** time: "yyyy-MM-dd HH:mm:ss". */
    @Override
    public void cmd_gateway_need_sync_time(String msgId, String tel, String sn, String token, String time)
            throws JSONException {
        JSONObject json = envelope(msgId, tel, sn, token, "user_mgmt", "time_sync", "set");
        // The time string is sent unchanged; its format depends only on what the caller passes.
        json.put("time", time);
        toClient(json);
    }

    // ----------------------------------------------------------------- local tables

    @Override
    public boolean insertGwTable(DbManager db, List<GatewayInfo> gatewayInfo) {
        // A null or empty list returns false without touching the database, so false does not
        // always mean a database error.
        if (gatewayInfo == null || gatewayInfo.isEmpty()) {
            return false;
        }
        try {
            // saveBindingId writes the rows and leaves existing rows as they are, unlike the
            // replace-based methods below.
            db.saveBindingId(gatewayInfo);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Updates the stored rows of each gateway, matched by sn and userTel, with its alias,
     * privilege and online state. Returns how many rows changed.
     */
    @Override
    public int updateGwTable(DbManager db, List<GatewayInfo> gatewayInfo) {
        int count = 0;
        // A null list returns 0 without querying.
        if (gatewayInfo == null) {
            return count;
        }
        for (GatewayInfo info : gatewayInfo) {
            try {
                // When userTel is null only sn is matched, so every stored row with that sn gets
                // the new alias, privilege and online state.
                WhereBuilder where = WhereBuilder.b("sn", "=", info.getSn());
                if (info.getUserTel() != null) {
                    where.and("userTel", "=", info.getUserTel());
                }
                // db.update returns how many rows it changed. A gateway whose update throws is
                // logged and skipped, so the total counts only the updates that succeeded.
                count += db.update(GatewayInfo.class, where,
                        new KeyValue("alias", info.getAlias()),
                        new KeyValue("privilege", info.getPrivilege()),
                        new KeyValue("online", info.getOnline()));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    @Override
    public List<GatewayInfo> queryAllGwTable(DbManager db, String userTel) {
        List<GatewayInfo> list = null;
        try {
            list = db.selector(GatewayInfo.class).where("userTel", "=", userTel).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // An exception or a null result from findAll both give an empty list, so callers never
        // receive null.
        return list == null ? new ArrayList<GatewayInfo>() : list;
    }

    /** Replaces every row of the table with the list (a finished full sync). */
    private static <T> boolean replace(DbManager db, Class<T> table, List<T> list) {
        try {
            // The delete runs first. If the save then throws, the deleted rows stay deleted and
            // false is returned.
            db.delete(table);
            // A null or empty list only clears the table and still returns true.
            if (list != null && !list.isEmpty()) {
                db.save(list);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean insertVersionInfo(DbManager db, List<Version> versions) {
        return replace(db, Version.class, versions);
    }

    @Override
    public boolean insertDeviceInfo(DbManager db, List<DeviceModel> deviceModels) {
        return replace(db, DeviceModel.class, deviceModels);
    }

    @Override
    public boolean insertRoomInfo(DbManager db, List<Room> rooms) {
        return replace(db, Room.class, rooms);
    }

    @Override
    public boolean insertSceneInfo(DbManager db, List<SceneModel> scenes, List<SceneModelContent> sceneContents) {
        // The non-short-circuit & runs both replacements even when the first fails; the result is
        // true only if both succeeded.
        return replace(db, SceneModel.class, scenes) & replace(db, SceneModelContent.class, sceneContents);
    }

    @Override
    public boolean insertZoneInfo(DbManager db, List<ZoneModel> zones, List<ZoneModelSensorList> sensors) {
        // As in insertSceneInfo, both tables are always replaced and both must succeed for true.
        return replace(db, ZoneModel.class, zones) & replace(db, ZoneModelSensorList.class, sensors);
    }

    @Override
    public boolean insertTimerModelInfo(DbManager db, List<TimerModel> timers) {
        // Timer rows and their contents are replaced by separate calls, so each table is cleared
        // only when its own method is called.
        return replace(db, TimerModel.class, timers);
    }

    @Override
    public boolean insertTimerModelContentInfo(DbManager db, List<TimerModelContent> timerContents) {
        return replace(db, TimerModelContent.class, timerContents);
    }

    @Override
    public boolean insertLinkageModelInfo(DbManager db, List<LinkageModel> linkages) {
        // The linkage rows, their origins, links and time settings each live in their own table
        // and are replaced by their own method.
        return replace(db, LinkageModel.class, linkages);
    }

    @Override
    public boolean insertLinkageModelOriginInfo(DbManager db, List<LinkageModelOrigin> origins) {
        return replace(db, LinkageModelOrigin.class, origins);
    }

    @Override
    public boolean insertLinkageModelLinkInfo(DbManager db, List<LinkageModelLink> links) {
        return replace(db, LinkageModelLink.class, links);
    }

    @Override
    public boolean insertLinckageTimeSettingModelInfo(DbManager db, List<LinckageTimeSettingModel> timeSettings) {
        return replace(db, LinckageTimeSettingModel.class, timeSettings);
    }
}
