/*
 * Integer request, result and permission codes, grouped by range so a handler can tell which
 * request a reply answers. Screen codes sit in the 1000s, result codes at 2000 and 2001, system
 * codes at 100 to 102 and permission codes at 1 to 5. No value repeats across the class.
 */
package com.fentezo.baselib.constants;

public class BWRequestCode {
    /**
     * Declaration order does not follow value order: 1001 comes before 1000, and 1005 before 1004.
     * A new code must therefore be checked against all existing values, not just the last one.
     */
    public static final int ACTIVITY_SCAN_QR = 1001; // 扫描二维码
    public static final int ACTIVITY_CHOOSE_ROOM = 1000; // 选择房间
    public static final int ACTIVITY_ADD_DT_CMD = 1002;
    public static final int ACTIVITY_EDIT_DT_CMD = 1003;
    public static final int ACTIVITY_DT_CMD_CHOOSE = 1005; //透传指令选择设备
    public static final int ACTIVITY_GATEWAY_SCAN = 1004;  //网关扫描结果
    public static final int ACTIVITY_LINKAGE_CONDITION_STATUS_EDIT = 1006; //联动设备条件设置
    public static final int ACTIVITY_LINKAGE_RESULT_STATUS_EDIT = 1007; //联动结果
    public static final int ACTIVITY_LINKAGE_TIME_EDIT = 1008;  //联动设置时间
    public static final int ACTIVITY_CHOOSE_DEVICE = 1009;
    public static final int ACTIVITY_CHOOSE_CONDITION_DEVICE = 1010;
    public static final int ACTIVITY_DEVICE_STATUS_EDIT = 1011; //设备状态更改
    public static final int ACTIVITY_CHOOSE_SCENE_ICON = 1012; //选择场景图标
    public static final int ACTIVITY_TIMER_SETTING_TIME = 1013; //定时任务设置时间
    public static final int ACTIVITY_USER_EDIT = 1014; //编辑用户信息
    public static final int ACTIVITY_CONFIG_TEMP_SCENE_MODE = 1015; //智能温控设置温度模式和风向

    public static final int ACTIVITY_DOOR_LOCK_USER_ADD = 1016; // 门锁添加用户
    public static final int ACTIVITY_DOOR_LOCK_USER_EDIT = 1017; // 门锁编辑用户
    public static final int ACTIVITY_DOOR_LOCK_PERMISSION = 1018; // 门锁用户权限

    public static final int ACTIVITY_BIND_CURTAIN = 1019; //绑定窗帘

    public static final int ACTIVITY_BIND_XW_MUSIC = 1020; //绑定协网背景音乐设备

    public static final int ACTIVITY_EDIT_XW_MUSIC = 1021; //编辑协网背景音乐设置

    public static final int ACTIVITY_EDIT_CAMERA = 1022; //编辑摄像头

    public static final int ACTIVITY_ADD_DEVICE_BY_TYPE = 1023; //按照设备分类添加设备

    public static final int ACTIVITY_ZIG_BEE_DEV_MANAGE = 1024; //ZIG BEE设备管理

    public static final int ACTIVITY_EDIT_CAT_EYE = 1025; //编辑猫眼

    public static final int ACTIVITY_CAT_EYE_BODY_SCENE = 1026; //猫眼体感场景

    public static final int ACTIVITY_ROOM_NAME = 1027; //房间名称

    public static final int ACTIVITY_EDIT_NAME = 1028; //编辑名称

    public static final int ACTIVITY_QUICK_DEVICE = 1029;//添加快捷设备

    /**
     * These two are outcome codes, not request codes, and they sit at 2000 and 2001, outside every
     * request range.
     */
    public static final int ACTIVITY_RESULT_OK = 2000; // 返回的OK
    public static final int ACTIVITY_RESULT_DEL = 2001; // 返回的DEL

    /**
     * Both IR codes fall in the 1000s screen range, so they share it with the codes above and must
     * stay distinct from them.
     */
    public static final int REQUEST_CODE_ADD_IR_DEVICE_OLD = 1031;// 添加红外设备老版本
    public static final int REQUEST_CODE_ADD_IR_DEVICE = 1032;// 添加红外设备

    // 系统请求码
    public static final int SYSTEM_SETTING_LOCATION = 100;
    public static final int SYSTEM_CONTACT_CHOOSE = 101; // 选择联系人
    public static final int SYSTEM_DRAW_OVERLAYS = 102; //修改悬浮窗

    // 系统动态权限请求码
    public static final int PERMISSION_STORAGE = 1; // 读写权限
    /**
     * Permission codes 1 to 5 lie below every other group, so a permission reply cannot be
     * mistaken for a screen or system request.
     */
    public static final int PERMISSION_FINE_LOCATION = 2; // 精确定位权限
    public static final int PERMISSION_RECORD_AUDIO = 3; // 录音权限
    public static final int PERMISSION_PHONE_CONTACT = 4; // 联系人和拨号权限
    public static final int PERMISSION_NOTIFICATION = 5; // 通知权限
}
