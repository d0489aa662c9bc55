/*
 * Shared constants: numeric device categories, string keys for modules and screen origins, an
 * intent action, and per-parameter rate values.
 */
package com.fentezo.baselib.constants;

/**
 * 常量配置
 */
public class BwConstants {

    // 设备分类
    public static final int DEVICE_TYPE_GATEWAY = 0;
    /**
     * Category codes run from 0 to 5 and then jump to 14 for CUSTOM_DEVICE_TYPE. Each one is
     * distinct, so a device's category can be matched with a plain int comparison.
     */
    public static final int DEVICE_TYPE_ZIG_BEE = 1;
    public static final int DEVICE_TYPE_WIFI = 2;
    public static final int DEVICE_TYPE_CAMERA = 3; //摄像机
    public static final int DEVICE_TYPE_CAT_EYE = 4; //猫眼
    public static final int DEVICE_TYPE_NB = 5; //NB设备
    public static final int CUSTOM_DEVICE_TYPE = 14;

    public static final String INTENT_IN_CALL = "com.peldelia.cateye.intent.incall"; // intentFilter，监听来电

    public static final String Debug_PwdOfAccount = "DEBUG_ACCOUNT_PWD";
    public static final String Debug_Account = "demo_user";
    public static final String Debug_ProjectPwd = "DEBUG_PROJECT_PWD";

    // 门锁加密KEY
    public static final String DOOR_LOCK_KEY = "DOOR_LOCK_KEY_16";

    // 频率
    public static final int Rate_DetectionDistance = 100;
    /**
     * The Rate_ values take only three magnitudes, 100, 10 and 1, and each one is tied by name to
     * a single parameter.
     */
    public static final int Rate_DetectionShieldingDistance = 100;
    public static final int Rate_EntrySensitivity = 1;
    public static final int Rate_EntryDistanceIndentation = 100;
    public static final int Rate_EntryFiltrationTime = 100;
    public static final int Rate_BlockTime = 10;
    public static final int Rate_DepartureDelay = 1;
    public static final int Rate_Illumination = 10;
    public static final int Rate_Sensitivity = 1;

    // 模块
    public static final String MODULE_ROOM = "room";
    /**
     * Module keys are lowercase strings. The door, event and alarm keys end in "_record", which
     * keeps them apart from the plain module names.
     */
    public static final String MODULE_DEVICE = "device";
    public static final String MODULE_SCENE = "scene";
    public static final String MODULE_TIMER = "timer";
    public static final String MODULE_DOOR = "door_record";
    public static final String MODULE_EVENT = "event_record";
    public static final String MODULE_LINKAGE = "linkage";
    public static final String MODULE_ALARM = "alarm_record";
    public static final String MODULE_USER = "user";

    public static final String FROM_WHERE = "from_where";
    /**
     * FROM_WHERE is the key, and these values are activity class names held as plain strings, so
     * renaming those classes does not change them.
     */
    public static final String FROM_MatchingAirConditionerActivity = "MatchingAirConditionerActivity";
    public static final String FROM_IRDeviceBrandTypeActivity = "IRDeviceBrandTypeActivity";
}
