/*
 * Defines the text of each message class and message name used by the messaging protocol, grouped
 * into static nested holder classes with no state or behavior. Each group pairs a CLASS_NAME
 * string with the message-name strings listed under it, mirroring the msg_class and msg_name
 * header keys declared in BwMsgConstant. The values are sent and compared as exact text, so
 * renaming a Java constant is harmless but editing its string changes what goes on the wire. Some
 * strings repeat across groups, so a message is only pinned down by its class and name together.
 */
package com.fentezo.baselib.constants;

/**
 * 所有消息类型
 *
 */
public class BwMsgClass {
    /**
     * FORCE_LOGOUT here has the same text as GWUserMgMt.FORCE_LOGOUT, so only the CLASS_NAME sent
     * with it tells the two apart when a message is matched.
     */
    public static class AppCommon {
        public static final String CLASS_NAME = "app_common";
        public static final String HEART_BEAT = "app_heartbeat"; // 心跳ping
        public static final String GATEWAY_OFFLINE = "gateway_offline"; // 网关离线
        public static final String FORCE_LOGOUT = "force_logout"; // 强制登出
    }

    /**
     * USER_LOGIN here has the same text as GWUserMgMt.USER_LOGIN; pair it with this group's
     * CLASS_NAME when building or matching a message.
     */
    public static class AppAuth {
        public static final String CLASS_NAME = "app_auth";
        public static final String USER_REGISTER = "user_reg"; // 用户注册
        public static final String USER_REG_WITH_CODE = "user_reg_with_code"; // 用户注册
        public static final String USER_LOGIN = "user_login"; // 用户登录
        /**
         * The wire value is token_logout, which is unrelated to USER_UNREGISTER further down
         * (user_unreg) even though both carry the same Chinese note; keep the two apart when
         * choosing a name.
         */
        public static final String USER_LOGOUT = "token_logout"; // 注销
        public static final String CONTROL_DEVICE_LOGIN = "control_device_login"; // 用户登录
        public static final String USER_LOGIN_BY_CODE = "sms_login"; // 验证码登录
        public static final String USER_LOGIN_BY_TOKEN = "token_login"; // token登录
        public static final String SEND_SMS = "send_sms_code"; // 发送验证码
        public static final String UPLOAD_PUSH_TOKEN = "jpush_regid_upload"; // 上传push token
        public static final String USER_UNREGISTER = "user_unreg"; // 用户注销
        public static final String RESET_PWD = "reset_pwd"; // 修改用户密码
    }

    /**
     * Its CLASS_NAME has no app_ prefix, unlike AppCommon and AppAuth; values are used exactly as
     * written, so don't normalise them to match the other groups.
     */
    public static class AppThirdAuth {
        public static final String CLASS_NAME = "third_auth";
        public static final String THIRD_LOGIN = "third_auth_login"; // 第三方登录
        public static final String THIRD_AUTH_BIND = "third_auth_bind"; // 第三方绑定
    }

    /**
     * GET_GATEWAY_LIST goes out as gwapp_query_token, so anyone searching the traffic for the list
     * query has to look for that string, not for the constant's name.
     */
    public static class AppGwMgmt {
        public static final String CLASS_NAME = "gwapp_mgmt";
        public static final String BIND_GATEWAY = "gwapp_bind"; // 绑定网关
        public static final String UNBIND_GATEWAY = "gwapp_unbind"; // 取消绑定
        public static final String GET_GATEWAY_LIST = "gwapp_query_token"; // 查询网关列表
    }

    /**
     * Follows the camera_ prefix for every name, with CLASS_NAME camera_mgmt grouping add, delete,
     * edit and list.
     */
    public static class AppCameraMgmt {
        public static final String CLASS_NAME = "camera_mgmt";
        public static final String ADD_CAMERA = "camera_add"; // 添加摄像头
        public static final String DEL_CAMERA = "camera_del"; // 删除摄像头
        public static final String EDIT_CAMERA = "camera_edit"; // 修改摄像头
        public static final String GET_CAMERA_LIST = "camera_list"; // 获取摄像头列表
    }

    /**
     * CLASS_NAME equals GWUserMgMt.CLASS_NAME_GW (gwuser_mgmt), so both constants produce the same
     * msg_class value and either can be used for these names.
     */
    public static class AppGwUser {
        public static final String CLASS_NAME = "gwuser_mgmt";
        public static final String GW_USER_LIST = "gw_userlist"; // 网关用户列表
        public static final String GW_ADD_USER = "gw_user_add"; // 网关添加用户
        public static final String GW_DEL_USER = "gw_user_del"; // 网关成员移除
        public static final String GW_EDIT_USER = "gw_user_edit"; // 网关编辑用户(alias)
        public static final String GW_ADD_DEVICE_USER = "gw_device_user_add"; // 网关添加绑定用户(device user)【UDP】
        public static final String QUIT_GATEWAY = "gw_user_quit"; // 当前用户退出网关
        public static final String PERMISSION_TRANS = "gw_set2admin"; // 管理员权限移交
    }

    /**
     * Both names share the appshortcut_ prefix with CLASS_NAME; the set and query messages differ
     * only in their last word.
     */
    public static class AppQuickDevMgmt {
        public static final String CLASS_NAME = "appshortcut_mgmt";
        public static final String QUICK_DEV_SET = "appshortcut_set"; // 设置快捷设备列表【UDP】
        public static final String QUICK_DEV_GET = "appshortcut_query"; // 获取快捷设备列表【UDP】
    }

    /**
     * Holds two class names: CLASS_NAME for user_mgmt and CLASS_NAME_GW, identical to
     * AppGwUser.CLASS_NAME. The names below carry no class of their own, so whoever sends one must
     * pick the class the receiving side expects for it.
     */
    public static class GWUserMgMt {
        public static final String CLASS_NAME = "user_mgmt";
        public static final String CLASS_NAME_GW = "gwuser_mgmt";
        // 管理界面的用户管理
        public static final String USER_LOGIN = "user_login"; // 用户登录
        public static final String GET_USER_PERMISSION = "user_permission_get"; // 权限设置查询(smart算)
        public static final String SET_USER_PERMISSION = "user_permission_set"; // 权限设置(smart算)
        public static final String FRESH_USER_PERMISSION_SMART = "fresh_user_permission_smart"; // 权限更新通知(smart算)
        public static final String TIME_SYNC = "time_sync"; // 时间同步
        /**
         * Same string as AppCommon.FORCE_LOGOUT; a handler that switches on msg_name alone will
         * treat both alike.
         */
        public static final String FORCE_LOGOUT = "force_logout"; // 强制登出
        public static final String SET_USER_WIFI_PERMISSION = "user_wifi_permission_set"; // 已加入网关用户权限设置
        public static final String GET_USER_WIFI_PERMISSION = "user_wifi_permission_get"; // 已加入网关用户权限查询
    }

    /**
     * GATEWAY_SET_BWGATEWAY_REBOOT at the end has no note; like the rest, its value is the literal
     * text sent as msg_name.
     */
    public static class GWGatewayMgmt {
        public static final String CLASS_NAME = "gateway_mgmt";
        // 管理界面的网关管理，用于网关配网、连接等
        public static final String GATEWAY_DISCOVER = "gateway_discovery"; // 网关发现【UDP】
        public static final String GATEWAY_GET_NETWORK = "network_get"; // 查询网关连路由设置
        public static final String GATEWAY_SET_NETWORK = "network_set"; // 设置网关连接路由
        public static final String GATEWAY_RENAME = "gw_alias_set"; // 修改网关别名，用户可用【UDP】
        public static final String ZB_NET_OPEN = "zb_net_open"; // 开启Zzigbee网络
        public static final String GATEWAY_LANGUAGE_SET = "set_language"; // 设置语言
        public static final String BUILD_ZIG_BEE_NET = "build_zigbee_network"; // 组网
        public static final String GATEWAY_SET_BWGATEWAY_REBOOT = "set_bwgateway_reboot";
    }

    /**
     * Values mix letter case (Discovery_tcp_device, DL_id_sync, undef_DL_id) and Java string
     * comparison is case-sensitive, so each must be sent and matched exactly as written.
     */
    public static class GWDeviceMgmt {
        public static final String CLASS_NAME = "device_mgmt";

        public static final String DEVICE_INFO_REPORT = "dev_info_report"; // 设备信息上报
        /**
         * Starts with an upper-case D unlike its neighbours; a lower-cased copy of this text would
         * not equal it.
         */
        public static final String DISCOVER_TCP_DEVICE = "Discovery_tcp_device"; // 网关发现TCP【UDP】
        public static final String CONNECT_TCP_DEVICE = "connect_tcp_device"; // TCP设备连接【UDP】(自定义)
        public static final String BIND_TCP_DEVICE = "bind_tcp_device"; // 检查TCP设备是否被其它平台绑定【UDP】(自定义)

        public static final String DEVICE_QUERY = "device_query"; // 查询设备【UDP】
        public static final String DEVICE_REPORT = "device_report"; // 设备状态上报
        public static final String DEVICE_EDIT = "device_edit"; // 设备编辑【UDP】
        public static final String RSSI_QUERY = "device_rssi_query"; // 设备信号查询【UDP】
        public static final String RSSI_NO_SENSOR_DEVICE_QUERY = "no_sensor_device_rssi_query"; // 设备信号查询【UDP】
        public static final String RSSI_REPORT = "device_rssi_report"; // 信号强度上报
        public static final String DEVICE_BIND = "device_bind"; // 开关绑定【UDP】
        public static final String TRINITY_PANEL_DEVICE_BIND = "device_multi_bind"; // 三合一/静耀面板绑定开关绑定新接口【UDP】
        public static final String TRINITY_PANEL_DEVICE_BIND_QUERY = "device_multi_bind_query"; // 三合一/静耀面板绑定开关查询新接口【UDP】
        public static final String DEVICE_BIND_QUERY = "device_bind_query"; // 绑定设备查询【UDP】
        public static final String DEVICE_DEL = "device_del"; // 删除设备【UDP】
        public static final String DEVICE_CMD_QUERY = "device_cmd_query"; // 灯控命令查询(空调)【UDP】
        public static final String DEVICE_BAUD_SET = "baud_set"; // 波特率设置(灵感一号)【UDP】
        public static final String DEVICE_BAUD_QUERY = "baud_query"; // 波特率查询(灵感一号)【UDP】
        /**
         * The six door-lock id names keep DL in upper case, and in the undefined-id report it sits
         * mid-word (undef_DL_id) rather than as a prefix.
         */
        public static final String DL_ID_SYNC = "DL_id_sync"; // 门锁id上报同步
        public static final String DL_ID_QUERY = "DL_id_query"; // 门锁id同步查询
        public static final String DL_UNDEF_ID_REPORT = "undef_DL_id"; // 未定义门锁id上报
        public static final String DL_ID_ADD = "DL_id_add"; // 门锁id新增
        public static final String DL_ID_DEL = "DL_id_del"; // 门锁id删除
        public static final String DL_ID_EDIT = "DL_id_edit"; // 门锁id编辑
        public static final String WORK_MODE_GET = "workmode_get"; // 工作模式读取
        public static final String WORK_MODE_CONFIG = "workmode_config"; // 工作模式配置
        public static final String DEVICE_ADD = "device_add"; // 增加设备【UDP】
        public static final String LOAD_DEVICE_ADD = "load_device_add"; // 负载
        public static final String LOAD_DEVICE_DEL = "load_device_del"; // 删除负载
        /**
         * Shares the _update_download ending with the two gateway config and db names in
         * GWControlMgmt, but belongs to device_mgmt, so its class must be sent as this group's
         * CLASS_NAME.
         */
        public static final String IR_DEV_MAKU_UPLOAD_DOWNLOAD = "device_ir_maku_update_download";
        public static final String HUMAN_EXIST_SENSOR_DATA_QUERY = "human_exist_sensor_data_query"; // 存在传感数据查询
        public static final String HUMAN_EXIST_SENSOR_DATA_SET = "human_exist_sensor_data_set"; // 存在传感数据配置
        public static final String SMART_AIR_SWITCH_DATA_QUERY = "smart_air_switch_data_query"; // 智能空开数据查询
        public static final String SMART_AIR_SWITCH_DATA_SET = "smart_air_switch_data_set"; // 智能空开数据配置
        public static final String SMART_PANEL_QUERY = "smart_panel_query"; // 智能面板查询
    }

    /**
     * The scene, zone, room, timer and linkage groups share one layout: CLASS_NAME is the entity
     * plus _mgmt and the names are the entity plus _query, _add, _del and _edit; only scene (exe,
     * dev_add_report) and zone (switch) add further actions.
     */
    public static class GWSceneMgmt {
        public static final String CLASS_NAME = "scene_mgmt";
        public static final String SCENE_QUERY = "scene_query"; // 场景查询（word算）
        public static final String SCENE_ADD = "scene_add"; // 场景添加【UDP】
        public static final String SCENE_DEL = "scene_del"; // 场景删除【UDP】
        public static final String SCENE_EDIT = "scene_edit"; // 场景编辑【UDP】
        public static final String SCENE_EXE = "scene_exe"; // 场景执行【UDP】
        public static final String SCENE_DEV_REPORT = "scene_dev_add_report"; // 一拖多面板场景添加设备上报【UDP】
    }

    public static class GWZoneMgmt {
        public static final String CLASS_NAME = "zone_mgmt";
        public static final String ZONE_QUERY = "zone_query"; // 区域查询（word算）
        public static final String ZONE_ADD = "zone_add"; // 区域添加【直接udp】
        public static final String ZONE_DEL = "zone_del"; // 区域删除【直接udp】
        public static final String ZONE_EDIT = "zone_edit"; // 区域编辑【直接udp】
        public static final String ZONE_SWITCH = "zone_switch"; // 区域操作【直接udp】
    }

    public static class GWRoomMgmt {
        public static final String CLASS_NAME = "room_mgmt";
        public static final String ROOM_QUERY = "room_query"; // 房间查询（word算）
        public static final String ROOM_ADD = "room_add"; // 房间添加【直接udp】
        public static final String ROOM_DEL = "room_del"; // 房间删除【直接udp】
        public static final String ROOM_EDIT = "room_edit"; // 房间编辑【直接udp】
    }

    public static class GWTimerMgmt {
        public static final String CLASS_NAME = "timer_mgmt";
        public static final String TIMER_QUERY = "timer_query"; // 定时查询（word算）
        public static final String TIMER_ADD = "timer_add"; // 定时添加【UDP】
        public static final String TIMER_DEL = "timer_del"; // 定时删除【UDP】
        public static final String TIMER_EDIT = "timer_edit"; // 定时编辑【UDP】
    }

    public static class GWLinkageMgmt {
        public static final String CLASS_NAME = "linkage_mgmt";
        public static final String LINKAGE_QUERY = "linkage_query"; // 联动查询（六合一-》word算）
        public static final String LINKAGE_ADD = "linkage_add"; // 联动添加【UDP】
        public static final String LINKAGE_DEL = "linkage_del"; // 联动删除【UDP】
        public static final String LINKAGE_EDIT = "linkage_edit"; // 联动编辑【UDP】
    }

    /**
     * DEVICE_STATE_REPORT (device_state_report) is a separate name from GWDeviceMgmt.DEVICE_REPORT
     * (device_report), each under its own class.
     */
    public static class GWControlMgmt {
        public static final String CLASS_NAME = "control_mgmt";
        public static final String DEVICE_CONTROL = "device_control"; // 设备控制【UDP】
        public static final String DEVICE_STATE_REPORT = "device_state_report"; // 设备状态上报
        /**
         * The value is the bare word identify, without the device_ prefix most control names have.
         */
        public static final String DEVICE_IDENTIFY = "identify"; // 设备识别【UDP】
        public static final String GET_DEVICE_STATUS = "device_state_get"; // 获取设备状态
        public static final String IR_STUDY = "ir_learn"; // 红外学习
        public static final String GATEWAY_CONFIG_UPLOAD_DOWNLOAD = "gw_config_update_download";
        public static final String GATEWAY_DB_UPLOAD_DOWNLOAD = "gw_db_update_download";
        public static final String GET_DOOR_LOCK_CODE = "doorlock_request_open"; // 开锁码查询
    }

    /**
     * Names mix styles: cfg_ver_query and hard_ver_query, request_*_update for upgrades, and
     * query_ and cancel_ forms for device upgrade state.
     */
    public static class GWVersionMgmt {
        public static final String CLASS_NAME = "version_mgmt";
        public static final String GATEWAY_DATA_VERSION = "cfg_ver_query"; // 网关数据版本查询(word算)
        public static final String GW_UPDATE_REQ = "request_gw_update"; // 网关升级(word算)
        public static final String HUB_UPDATE_REQ = "request_hub_update"; // 模块升级(word算)
        public static final String DEVICE_UPDATE_REQ = "request_device_update"; // 设备升级(UDP升级)
        public static final String DEVICE_UPDATE_QUERY = "query_device_update_state"; // 设备升级状态查询(UDP升级)
        public static final String DEVICE_UPDATE_CANCEL = "cancel_device_update"; // 取消设备升级(UDP升级)
        public static final String HARD_VER_QUERY = "hard_ver_query";
    }

    /**
     * The three msgpush_ names share the msg_mgmt class with the plain msg_ and read-state names.
     */
    public static class GWMsgMgmt {
        public static final String CLASS_NAME = "msg_mgmt";
        public static final String MSG_REPORT = "msg_report"; // 消息上报
        public static final String QUERY_MSG = "msg_query"; // 消息查询
        public static final String GET_UNREAD_NUM = "unread_num_get"; // 未读消息数获取
        public static final String MARK_READ_MSG = "read_msgid_set"; // 标记消息已读
        public static final String GET_SMS_BALANCE = "msgpush_getsmsbalance"; // 获取短信余额
        public static final String GET_MSG_CONFIG = "msgpush_getconfig"; // 获取推送配置
        public static final String SET_MSG_CONFIG = "msgpush_setconfig"; // 设置推送配置
    }

    public static class GWPowerMgmt {
        public static final String CLASS_NAME = "power_mgmt";
        public static final String GET_POWER_RECORD = "power_record_query"; // 获取用电统计
    }

    /**
     * Constant names use the NB prefix but every value, CLASS_NAME included, begins with
     * alone_device, and that is the text that goes on the wire.
     */
    public static class NBMgmt {
        public static final String CLASS_NAME = "alone_device_mgmt";
        public static final String NB_GET_DEV_LIST = "alone_device_list"; // 获取nb设备列表
        public static final String NB_GET_DEV_STATE = "alone_device_state_get"; // 获取nb设备状态
        public static final String NB_DEV_CONTROL = "alone_device_control"; // 控制nb设备
        public static final String NB_DEV_STATE_REPORT = "alone_device_state_report"; // nb设备状态上报
        public static final String NB_GET_DEV_INFO = "alone_device_dvcinfo"; // 获取nb设备信息
        public static final String NB_DEV_BIND = "alone_device_bind"; // nb设备绑定
        public static final String NB_DEV_UNBIND = "alone_device_unbind"; // nb设备解绑
        public static final String NB_DEV_UPDATE = "alone_device_update"; // nb设备更新
    }
}
