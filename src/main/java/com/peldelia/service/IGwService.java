/*
 * Declares gateway operations in two groups. The first sends commands: login and logout, version
 * queries, time sync, remote gateway admin, binding and account queries, and queries for scenes,
 * timers, linkages, zones, rooms, devices and device state. Each command takes a type and a cmd
 * string, usually followed by credentials, returns nothing and declares JSONException. The second
 * group writes bean lists through an xUtils DbManager; most of these return a boolean, but
 * updateGwTable returns an int and queryAllGwTable returns gateway rows.
 */
package com.peldelia.service;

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

public interface IGwService {
    //  ***********************************************网关登录 start ***********************************************

    //网关 终端用户 登录
    void cmd_gateway_login(String type, String cmd, String username, String password, String userType) throws JSONException;

    //  ***********************************************版本管理 version management start*******************************************************

    //网关 版本 查询
    void cmd_gateway_cfg_ver_query(String type, String cmd, String username, String password) throws JSONException;

    /**
     * Takes the whole Version list in one call rather than one record at a time.
     */
    boolean insertVersionInfo(DbManager db, List<Version> versions);

    //本地 用户登出
    void cmd_gateway_user_logout(String type, String cmd, String username) throws JSONException;


    //  ***********************************************同步时间 start***********************************************

    //时间同步
    void cmd_gateway_need_sync_time(String type, String cmd, String username, String password, String nowTime) throws JSONException;
    //  ***********************************************同步时间 end***********************************************


    //  ***********************************************灯光场景 scene management start***********************************************

    //获取场景click scene
    void cmd_gateway_scene_query(String type, String cmd, String username, String password, int accept_reply) throws JSONException;

    //定时查询
    void cmd_gateway_timer_query(String type, String cmd, String username, String password, int accept_reply) throws JSONException;

    //远程控制 remote control

    //设置主用户
    void cmd_remote_gw_set2admin(String type, String cmd, String username, String password, String module_name) throws JSONException;

    //查询 网关 信息
    void cmd_remote_query_gw_list(String type, String cmd, String username) throws JSONException;

    //用户 退出 多用户模式 下  被控制 网关 命令
    void cmd_remote_gw_user_quit(String type, String cmd, String username, String password) throws JSONException;

    //绑定设备
    void cmd_remote_bind_gw(String type, String cmd, String username, String password) throws JSONException;

    //解绑设备
    void cmd_remote_unbind_gw(String type, String cmd, String username, String password) throws JSONException;

    //编辑设备
    void cmd_remote_edit_gw(String type, String cmd, String username, String password) throws JSONException;

    //获取已缓存账号
    void cmd_remote_query_gw_list_token(String type, String cmd, String username) throws JSONException;

    //  **************************************查询某个状态信息 gw info 例如 电量 天气等等*******************

    /**
     * @param type       cmd_gateway_device_state_get_type
     * @param cmd        CMD_M2M_GET_DATA
     * @param username   username
     * @param password   password
     * @param product_id 环境类型
     * @throws JSONException
     */
    void cmd_gateway_device_state_get_type(String type, String cmd, String username, String password, String product_id) throws JSONException;
    //  **************************************查询某个状态信息 gw info 例如 电量 天气等等 end*******************


    //  **************************************查询某个房间的所有信息*******************
    void cmd_gateway_room_query(String type, String cmd, String username, String password) throws JSONException;

    /**
     * @param type product_id(nullable) cmd_m2m_get_data
     * @param cmd  有Id device_id(device_id)  | 无Id --->product_id
     * @throws JSONException JSONException
     */
    void cmd_gateway_device_query(String type, String cmd, String username, String password, String product_id) throws JSONException;
    //  **************************************查询必要信息****************************************

    /**
     * @param type product_id cmd_gateway_device_state_get_id
     * @param cmd  CMD_M2M_GET_DATA
     * @throws JSONException JSONException
     */
    void cmd_gateway_device_state_get_Id(String type, String cmd, String username, String password, int product_id) throws JSONException;

    //  **************************************查询必要信息*******************
    void cmd_gateway_linkage_query(String type, String cmd, String username, String password, int accept_reply) throws JSONException;

    /**
     * Has the same parameter shape as the scene, timer and linkage queries, ending in the int
     * accept_reply.
     */
    void cmd_gateway_zone_query(String type, String cmd, String username, String password, int accept_reply) throws JSONException;

    /**
     * Pairs with updateGwTable below, which takes the same list but returns an int instead of a
     * boolean.
     */
    boolean insertGwTable(DbManager db, List<GatewayInfo> gatewayInfo);

    //  **************************************查询必要信息******************************************
    int updateGwTable(DbManager db, List<GatewayInfo> gatewayInfo);

    /**
     * Takes a list of DeviceModel, unlike IDeviceMgmtService.insertDeviceInfo, which takes a
     * single device.
     */
    boolean insertDeviceInfo(DbManager db, List<DeviceModel> deviceModel);

    /**
     * The only read method in this group: it returns GatewayInfo rows rather than a flag, and it
     * takes a user name along with the DbManager.
     */
    List<GatewayInfo> queryAllGwTable(DbManager db, String userName);

    /**
     * Stores rooms as a batch, whereas IRoomService.AddNewRoom takes one Room.
     */
    boolean insertRoomInfo(DbManager db, List<Room> roomInfo);

    /**
     * Scene headers and their content entries are passed as two separate lists in the same call.
     */
    boolean insertSceneInfo(DbManager db, List<SceneModel> sceneModel, List<SceneModelContent> sceneModelContent);

    /**
     * Linkage data is spread over four insert methods: this one for the main models, then origins,
     * links and time settings, each with its own list.
     */
    boolean insertLinkageModelInfo(DbManager db, List<LinkageModel> linkageModels);

    boolean insertLinkageModelOriginInfo(DbManager db, List<LinkageModelOrigin> linkageModels);

    boolean insertLinkageModelLinkInfo(DbManager db, List<LinkageModelLink> linkageModels);

    boolean insertLinckageTimeSettingModelInfo(DbManager db, List<LinckageTimeSettingModel> linkageModels);

    /**
     * Timer headers and timer contents are inserted by two separate calls, while scenes and zones
     * pass both of their lists at once.
     */
    boolean insertTimerModelInfo(DbManager db, List<TimerModel> timerModel);

    boolean insertTimerModelContentInfo(DbManager db, List<TimerModelContent> timerModelContents);

    /**
     * Zone models and their sensor lists are passed together, the same way as in insertSceneInfo.
     */
    boolean insertZoneInfo(DbManager db, List<ZoneModel> zoneModels, List<ZoneModelSensorList> zoneModelContent);
}
