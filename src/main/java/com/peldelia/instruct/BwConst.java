/*
 * Constants only, with no methods or state. HEAD is the frame prefix that BwInstructCreator adds.
 * The top-level strings name the keys of a message. The three nested interfaces hold the values
 * used for the msg_name, msg_class and msg_type keys. Interface fields are implicitly public
 * static final, so MsgName, MsgClass and MsgType serve as plain namespaces. Other code compares
 * the string value, not the Java name, so renaming a constant leaves messages unchanged, while
 * editing a value changes which message it matches.
 */
package com.peldelia.instruct;

/**
 * bw标识常量。其中包括 HEAD（@#$%）及其他Key常量
 *
 */
public class BwConst {
	/**
	 * Four-character frame prefix. createFinalInstruction writes it first and adds its length, 4,
	 * to the frame length, so a longer or shorter prefix changes every computed length.
	 */
	public static final String HEAD = "@#$%";

	//===========================下面为所有Key常量定义=========================================//
	public static final String MSG_NAME = "msg_name";
	/**
	 * Key whose values are listed in MsgClass below, just as MSG_NAME's values are listed in
	 * MsgName.
	 */
	public static final String MSG_CLASS = "msg_class";
	public static final String MSG_ID = "msg_id";
	public static final String FROM = "from";
	public static final String TO = "to";
	/**
	 * Key name for the protocol version; the version value itself is ApiVersion on the next line.
	 */
	public static final String API_VERSION = "api_version";
	/**
	 * Holds a value rather than a key name, and differs from API_VERSION only in letter case, so
	 * the two are easy to swap by mistake.
	 */
	public static final String ApiVersion = "0.1";
	/**
	 * Key whose values are the strings in MsgType, such as get, set, report, response, transmit
	 * and ping.
	 */
	public static final String MSG_TYPE = "msg_type";
	public static final String DEVICE_ID = "device_id";
	/**
	 * DEVICE through DEVICE_STATUS use the modifier order final static, which Java treats the same
	 * as static final.
	 */
	public final static String DEVICE = "device";
	public final static String ALARM_RECORD = "alarm_record";
	public final static String DOOR_RECORD = "door_record";
	public final static String EVENT_RECORD = "event_record";
	public final static String DEVICE_STATUS = "device_status";
	public static final String KEY_NAME = "key";//命令中value为null的key
	/**
	 * The Java name has a MSG_ prefix, but the key text is plain token.
	 */
	public static final String MSG_TOKEN = "token";
	//===========================上面为所有Key常量定义=========================================//
	
	
	//===========================下面为所有Msg_name常量定义====================================//
	public interface MsgName {
		/** 网关登盟的登录*/
		public static final String USER_LOGIN = "user_login";
		/** 网关登盟的注册*/
		public static final String USER_REG = "user_reg";
		
		/** 网关登盟的注册验证码 */
		public static final String USER_REGCHECK = "user_regcheck";

		/** Identify app authentication by ip*/
		public static final String IDENTIFY = "identify";
		/** 设备列表查询*/
		public static final String DEVICE_QUERY = "device_query";
		/** 基础设备上报*/
		public static final String DEVICE_REPORT = "device_report";
		/** 设备状态上报*/
		public static final String DEVICE_STATE_REPORT = "device_state_report";
		
		/** 门锁请求开锁上报*/
		public static final String DOORLOCK_REQUEST_OPEN = "doorlock_request_open";
		
		public static final String DEV_INFO_REPORT = "dev_info_report";
		/** 版本管理获取*/
		public static final String CFG_VER_QUERY = "cfg_ver_query";
		/** 设备状态获取*/
		public static final String DEVICE_STATE_GET = "device_state_get";
		/** 设备控制*/
		public static final String DEVICE_CONTROL = "device_control";
		/** APP心跳包*/
		public static final String APP_HEARTBEAT = "app_heartbeat";
		
		/** token登陆*/
		public static final String TOKEN_LOGIN = "token_login";
		
		/** Bis新版网关修改密码*/
		public static final String RESET_PWD = "reset_pwd";

		/** Token invalid，Force to logout*/
		public static final String FORCE_LOGOUT = "force_logout";
		
		/** Bis新版网关设置语言*/
		public static final String SET_LAUGUAGE = "set_language";
		
		/**门锁添加绑定ID*/
		public static final String DL_ID_ADD = "DL_id_add";
		
		/**门锁编辑绑定ID*/
		public static final String DL_ID_EDIT = "DL_id_edit";
		
		/**门锁删除*/
		public static final String DL_ID_DEL = "DL_id_del";
		/**门锁ID查询*/
		public static final String DL_ID_QUERY = "DL_id_query";
		
		/**设备删除*/
		public static final String DEVICE_DEL = "device_del";
		/**设备编辑*/
		public static final String DEVICE_EDIT = "device_edit";
		/**设备添加*/
		public static final String DEVICE_ADD = "device_add";
		
		/** 网关设置管理员*/
		public static final String GW_SET_ADMIN  = "gw_set2admin";

		/** 网关修改昵称*/
		public static final String GW_ALIAS_SET = "gw_alias_set";

		//*****************编码库部分**************
		/** 房间查询*/
		public static final String ROOM_QUERY = "room_query";

		
		/**
		 * Query half of the baud pair; BAUD_SET two lines below is the matching setter.
		 */
		public static final String BAUD_QUERY = "baud_query";
		
		public static final String BAUD_SET = "baud_set";
		public static final String HARD_VER_QUERY = "hard_ver_query";
		
		public static final String SN_SET = "sn_set";
		
		public static final String USER_PERMISSION_GET = "user_permission_get";
		public static final String USER_PERMISSION_SET = "user_permission_set";
		/** forget password*/
		public static final String GET_EMAIL = "get_email";
		/**
		 * The Java name says MAIL while the value is set_email, matching the spelling of GET_EMAIL
		 * above.
		 */
		public static final String SET_MAIL = "set_email";
		
		/** 房间添加*/
		public static final String ROOM_ADD = "room_add";
		
		/**
		 * ROOM_EDIT and ROOM_DEL complete the room_ family with ROOM_QUERY and ROOM_ADD, and share
		 * that prefix with MsgClass.ROOM_MGMT.
		 */
		public static final String ROOM_EDIT = "room_edit";
		
		public static final String ROOM_DEL = "room_del";
		
		/** 分区查询*/
		public static final String ZONE_QUERY = "zone_query";
		/** 分区添加*/
		public static final String ZONE_ADD = "zone_add";		
		
		/** 分区编辑*/
		public static final String ZONE_EDIT = "zone_edit";
		
		/** 分区删除*/
		public static final String ZONE_DEL = "zone_del";
		/** 场景查询*/
		public static final String SCENE_QUERY = "scene_query";
		/** 场景编辑*/
		public static final String SCENE_EDIT = "scene_edit";
		
		/** 场景删除*/
		public static final String SCENE_DEL = "scene_del";
		
		/** 场景执行*/
		public static final String SCENE_EXE = "scene_exe";
		/**场景添加*/
		public static final String SCENE_ADD = "scene_add";
		/**定时查询*/
		public static final String TIMER_QUERY = "timer_query";
		/**定时设置添加*/
		public static final String TIMER_ADD = "timer_add";
		/**定时设置编辑*/
		public static final String TIMER_EDIT = "timer_edit";
		/**定时设置删除*/
		public static final String TIMER_DEL = "timer_del";
		
		/**联动查询*/
		public static final String LINKAGE_QUERY = "linkage_query";
		/**联动添加*/
		public static final String LINKAGE_ADD = "linkage_add";
		/**联动编辑*/
		public static final String LINKAGE_EDIT = "linkage_edit";
		/**联动删除*/
		public static final String LINKAGE_DEL = "linkage_del";
		/**返回令牌重新登录*/
		public static final String SZ_TOKEN_LOGIN = "sz_token_login";
		/**退出*/
		public static final String TOKEN_LOGOUT = "token_logout";
		
		/**查询消息信息*/
		public static final String MSG_QUERY = "msg_query";
		/**验证码*/
		public static final String SMSCODE = "smscode";

		//***************智能空调*****************
		/** 智能空调遥控器学习*/
		public static final String IR_LEARN = "ir_learn";
		
		//**************智能门锁******************
		/** 未绑定门锁上报 */
		public static final String UNDEF_DL_ID = "undef_DL_id";
		// **************Bis智能插座************
		public static final String POWER_RECORD_QUERY = "power_record_query";


		/**
		 *  hisense
		 */
		public final static String GWAPP_BIND = "gwapp_bind";//绑定网关
		public final static String HISENSE_GETWIFIIDS = "hisense_getwifiids";
		public final static String HISENSE_GETDEVICESTATUS = " hisense_getdevicestatus";//获取设备的状态
		public final static String HISENSE_DELETEBINDUSER = " hisense_deletebinduser";//删除绑定网关的用户
		public final static String HISENSE_UPLOADREMOTECMD = " hisense_uploadremotecmd";
		public final static String HISENSE_GETWIFISTATUS = " hisense_getwifistatus";
		public final static String HISENSE_ADDBINDUSER = "hisense_addbinduser";
		public final static String HISENSE_SETALIAS = "hisense_setalias";

		/**
		 * Counterpart of GWAPP_BIND above; the pair differs only in the bind and unbind suffix.
		 */
		public final static String GWAPP_UNBIND = "gwapp_unbind";//解除绑定
		/**
		 * The three msgpush_ names cover getting and setting one configuration and querying a
		 * balance; only their strings are defined here.
		 */
		public final static String MSGPUSH_GETCONFIG = "msgpush_getconfig";//获取短信提醒的配置
		public final static String MSGPUSH_SETCONFIG= "msgpush_setconfig";//设置短信提醒的配置
		public final static String MSGPUSH_GETSMSBALANCE = "msgpush_getsmsbalance";//查询短信余额


		//分区切换
		public final static String ZONE_SWITCH = "zone_switch";


		/**
		 * ZB_NET_OPEN is the only name here with a zb_ prefix.
		 */
		public static final String ZB_NET_OPEN = "zb_net_open";
		/**
		 * GWAPP_EDIT, GWAPP_QUERY_TOKEN and GWAPP_QUERY extend the gwapp_ family begun by
		 * GWAPP_BIND and GWAPP_UNBIND.
		 */
		public static final String GWAPP_EDIT = "gwapp_edit";//编辑网关信息，包括用户ID和用户别名
		public static final String GWAPP_QUERY_TOKEN = "gwapp_query_token";
		public static final String GWAPP_QUERY = "gwapp_query";//query gw user info, particular app user for specific gateway

		/**
		 * Gateway-side heartbeat name, distinct from APP_HEARTBEAT, which carries the value
		 * app_heartbeat.
		 */
		public static final String GW_HEARTBEAT = "gw_heartbeat";//gateway heart beat
		public static final String GW_USERLIST = "gw_userlist";

		/**
		 * The gw_user_ names are separate strings from the user_ family below, so a handler
		 * matching one does not match the other.
		 */
		public static final String GW_USER_ADD = "gw_user_add";
		public static final String GW_USER_EDIT = "gw_user_edit";
		public static final String GW_USER_DEL = "gw_user_del";
		public static final String GW_USER_QUIT= "gw_user_quit";

		/**
		 * Plain user_ commands; USER_LOGOUT is a different string from TOKEN_LOGOUT and from
		 * FORCE_LOGOUT.
		 */
		public static final String USER_LOGOUT = "user_logout";
		public static final String USER_QUERY = "user_query";
		public static final String USER_ADD = "user_add";
		public static final String USER_EDIT = "user_edit";
		public static final String USER_DEL = "user_del";


		/**
		 * TIME_SYNC and DEVICE_CMD_QUERY are plain name strings; the command class each belongs to
		 * is not recorded here.
		 */
		public static final String TIME_SYNC = "time_sync";
		public static final String DEVICE_CMD_QUERY = "device_cmd_query";

		public static final String NETWORK_SET = "network_set";
		public static final String REQUEST_HUB_UPDATE = "request_hub_update";
		public static final String REQUEST_GW_UPDATE = "request_gw_update";

		/**
		 * MSG_REPORT is distinct from MSG_QUERY's msg_query, and both share the msg_ prefix with
		 * MsgClass.MSG_MGMT.
		 */
		public static final String MSG_REPORT = "msg_report";
		/**
		 * Scene device added report
		 */
		public static final String SCENE_DEV_ADD_REPORT = "scene_dev_add_report";

		/**
		 * Here the Java names carry a MSG_ prefix that the values read_msgid_set and
		 * unread_num_get lack, so search by value, not by name.
		 */
		public static final String MSG_READ_MSGID_SET = "read_msgid_set";
		public static final String MSG_UNREAD_NUM_GET = "unread_num_get";
		//Voice
		public static final String VOICE_CONTROL = "voice_control";

		/**
		 * The values workmode_config and workmode_get are repeated by the two THERMOSTAT_
		 * constants below.
		 */
		public static final String WORK_MODE_CONFIG = "workmode_config";
		public static final String WORK_MODE_GET = "workmode_get";

		/**
		 * Same string as WORK_MODE_CONFIG, and the next line equals WORK_MODE_GET. A receiver
		 * comparing strings therefore cannot tell thermostat messages from general work-mode
		 * messages. A Java switch listing both names as case labels would not compile, because the
		 * labels duplicate.
		 */
		public static final String THERMOSTAT_WORK_MODEL_CONFIG = "workmode_config";
		public static final String THERMOSTAT_WORK_MODEL_GET = "workmode_get";
	}
	//===========================上面为所有Msg_name常量定义====================================//
	

	
	
	
	//===========================下面为所有Msg_class常量定义====================================//
	public interface MsgClass{
		
		/** 设备管理部分命令集合 */
		public static final String DEVICE_MGMT = "device_mgmt";	 
		/** APP认证命令集合 */
		public static final String APP_AUTH = "app_auth";
		/** APP通用命令集合 */
		public static final String APP_COMMON = "app_common";
		/** 控制管理命令集合 */
		public static final String CONTROL_MGMT = "control_mgmt";
		/** 云端(用户)登录命令集合*/
		public static final String GWAPP_MGMT ="gwapp_mgmt" ;
		/** 网关通用命令集合*/
		public static final String GW_COMMON = "gw_common";
		/** 网关用户管理命令集合*/
		public static final String GWUSER_MGMT  = "gwuser_mgmt";

		/** 用户管理命令集合*/
		public static final String USER_MGMT= "user_mgmt";

		/** 消息管理命令集合*/
		public static final String MSG_MGMT= "msg_mgmt";
		
		/** 版本管理命令集合*/
		public static final String VERSION_MGMT= "version_mgmt";
		
		/** 网关管理命令集合*/
		public static final String GATEWAY_MGMT= "gateway_mgmt";

		public static final String HISENSE_MGMT = " hisense_mgmt";//空调设备相关命令dev_report

		/**
		 * These five class names share their prefixes with the room_, zone_, timer_, scene_ and
		 * linkage_ groups in MsgName.
		 */
		public static final String ROOM_MGMT = "room_mgmt";
		public static final String ZONE_MGMT = "zone_mgmt";
		public static final String TIMER_MGMT = "timer_mgmt";
		public static final String SCENE_MGMT = "scene_mgmt";
		public static final String LINKAGE_MGMT = "linkage_mgmt";

		//Add for wifi control
		public static final String WIFI_MGMT = "wifi_mgmt";

		/**
		 * Its power_ prefix matches MsgName.POWER_RECORD_QUERY.
		 */
		public static final String POWER_MGMT = "power_mgmt";//和电表相关的命令上报使用这个
	}
	//===========================上面为所有Msg_class常量定义====================================//
	
	
	
	//===========================下面为所有Msg_type常量定义====================================//
	public interface MsgType{
		/** 设备从服务端获取数据，如果服务器不支持请发送设备自带的ID号*/
		public static final String GET = "get";
		/** 设备向服务器设置数据，服务器只处理已存在设备绑定的ID号，如果不存在的ID则服务器不处理*/
		public static final String	SET = "set";
		/** 设备向服务器汇报数据，服务器只接受字段进行处理，无返回结果*/
		public static final String REPORT = "report";
		/** 返回消息，用于服务器响应设备，或设备响应服务器的请求*/
		public static final String	RESPONSE = "response";
		/** 透传消息，用于服务器与设备，设备与设备之间的直接转发*/
		public static final String	TRANSMIT = "transmit";
		/** PING 消息*/
		public static final String PING = "ping";
	}
	//===========================上面为所有Msg_type常量定义====================================//

}
