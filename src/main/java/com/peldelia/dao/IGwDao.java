/*
 * Declares the gateway data layer in three groups: cloud requests for the user's gateway list and
 * membership, commands sent to a gateway after login, and writes and reads of local tables through
 * an xUtils DbManager. The send methods return nothing, so any reply must arrive by another path.
 * Every send method declares JSONException, so building a request body can fail before anything is
 * sent. Table methods take the DbManager from the caller, which therefore controls which database
 * is written.
 */
package com.peldelia.dao;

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

import java.util.List;

import org.json.JSONException;
import org.xutils.DbManager;

/**
 * Gateway list, binding and login requests, the full-sync queries sent after a gateway login, and
 * the local tables those syncs fill. Command arguments follow the envelope: msg id, from (the
 * user's phone), to (the gateway sn, or the server), token, then the body.
 */
public interface IGwDao {

    // ----- cloud: gwapp_mgmt / gwuser_mgmt -----
    void cmd_remote_query_gw_list(String msgId, String tel, String token) throws JSONException;

    /**
     * Same arguments as the plain list query; the two are told apart only by name here.
     */
    void cmd_remote_query_gw_list_token(String msgId, String tel, String token) throws JSONException;

    void cmd_remote_bind_gw(String msgId, String tel, String token, String sn) throws JSONException;

    void cmd_remote_unbind_gw(String msgId, String tel, String token, String sn) throws JSONException;

    void cmd_remote_gw_user_quit(String msgId, String tel, String token, String sn) throws JSONException;

    /**
     * Carries two phone numbers, the sender in tel and the new admin in newAdminPhone.
     */
    void cmd_remote_gw_set2admin(String msgId, String tel, String token, String sn, String newAdminPhone) throws JSONException;

    void cmd_remote_edit_gw(String msgId, String tel, String token, String sn) throws JSONException;

    // ----- gateway -----
    void cmd_gateway_login(String msgId, String tel, String sn, String token, String password) throws JSONException;

    /**
     * The only gateway command here that takes no token.
     */
    void cmd_gateway_user_logout(String msgId, String tel, String sn) throws JSONException;

    void cmd_gateway_cfg_ver_query(String msgId, String tel, String sn, String token) throws JSONException;

    /**
     * Product types are passed as one String, not a list.
     */
    void cmd_gateway_device_query(String msgId, String tel, String sn, String token, String productTypes) throws JSONException;

    void cmd_gateway_room_query(String msgId, String tel, String sn, String token) throws JSONException;

    /**
     * Scene, timer, zone and linkage queries each take one int id selecting what to return.
     */
    void cmd_gateway_scene_query(String msgId, String tel, String sn, String token, int sceneId) throws JSONException;

    void cmd_gateway_timer_query(String msgId, String tel, String sn, String token, int timerId) throws JSONException;

    void cmd_gateway_zone_query(String msgId, String tel, String sn, String token, int zoneId) throws JSONException;

    void cmd_gateway_linkage_query(String msgId, String tel, String sn, String token, int linkageId) throws JSONException;

    /**
     * State can be queried by product type or, in the next method, by a single device id.
     */
    void cmd_gateway_device_state_get_type(String msgId, String tel, String sn, String token, String productType) throws JSONException;

    void cmd_gateway_device_state_get_Id(String msgId, String tel, String sn, String token, int deviceId) throws JSONException;

    /**
     * The time goes as a String, so the caller fixes its format.
     */
    void cmd_gateway_need_sync_time(String msgId, String tel, String sn, String token, String time) throws JSONException;

    // ----- local tables -----
    boolean insertGwTable(DbManager db, List<GatewayInfo> gatewayInfo);

    /**
     * Returns an int, unlike the boolean inserts around it.
     */
    int updateGwTable(DbManager db, List<GatewayInfo> gatewayInfo);

    /**
     * Reads the gateway rows for one user, filtered by userTel.
     */
    List<GatewayInfo> queryAllGwTable(DbManager db, String userTel);

    boolean insertVersionInfo(DbManager db, List<Version> versions);

    boolean insertDeviceInfo(DbManager db, List<DeviceModel> deviceModels);

    boolean insertRoomInfo(DbManager db, List<Room> rooms);

    /**
     * Scenes are stored together with their contents in one call, and zones with their sensors
     * likewise.
     */
    boolean insertSceneInfo(DbManager db, List<SceneModel> scenes, List<SceneModelContent> sceneContents);

    boolean insertZoneInfo(DbManager db, List<ZoneModel> zones, List<ZoneModelSensorList> sensors);

    /**
     * Timers and their contents are written by separate calls, so a caller must make both to store
     * a complete timer.
     */
    boolean insertTimerModelInfo(DbManager db, List<TimerModel> timers);

    boolean insertTimerModelContentInfo(DbManager db, List<TimerModelContent> timerContents);

    /**
     * Linkages are split over four calls: the linkage, its origins, its links and its time
     * settings.
     */
    boolean insertLinkageModelInfo(DbManager db, List<LinkageModel> linkages);

    boolean insertLinkageModelOriginInfo(DbManager db, List<LinkageModelOrigin> origins);

    boolean insertLinkageModelLinkInfo(DbManager db, List<LinkageModelLink> links);

    boolean insertLinckageTimeSettingModelInfo(DbManager db, List<LinckageTimeSettingModel> timeSettings);
}
