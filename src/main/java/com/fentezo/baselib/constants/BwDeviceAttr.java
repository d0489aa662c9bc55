/*
 * String codes for device and scene attributes, compared by exact, case-sensitive equality with a
 * device's attribute. NbDeviceStatusCache uses humanExsitSensor this way to choose between merging
 * and replacing status. Changing a value breaks matching against devices that carry the old text,
 * while a constant's name can change without affecting any comparison. Some concepts have more
 * than one code with different text, such as TELEVISION ("Television") and vedio ("vedio"), or
 * CAMERA and SLRCamera, so a test for one does not match the other. Mixed-case values such as
 * "CAMERA" and "switchLight" must match letter for letter.
 */
package com.fentezo.baselib.constants;

/**
 * 设备、场景静态参数
 */

public class BwDeviceAttr {

    /*****************************************################################
     *****************************************  网关设备 *********************************
     * *****************************************************************/

    // 模块
    public static final String LIGHT_MODULE = "Light Module"; // 轻智能多路开关
    // IO模块
    public static final String zigbeeIO_I = "Zigbee IO_I"; //zigbee IO 输入
    /**
     * The input and output codes share the prefix "Zigbee IO_" and differ only in the last letter.
     * A prefix check would match both, and only an equality test separates them.
     */
    public static final String zigbeeIO_O = "Zigbee IO_O"; //zigbee IO 输出

    /***************************************** Wi-Fi设备 ************************************/

    // 空调网关
    public static final String AC_GATEWAY = "AC gateway";

    /***************************************** ZIG BEE设备 ************************************/

    /**
     * 设备join到网络中的控制设备
     */
    // 干接点控制器
    public static final String CONTACT_SENSOR = "ContactS";

    // 窗帘控制器
    public static final String CURTAIN_CONTROLLER = "WindowCoverController";

    // 灯控制器
    public static final String LIGHT_CONTROLLER = "OnOffSwitch";

    // 插座
    public static final String POWER_SUPPLY = "Power";

    // 调节器
    public static final String ADJUSTABLE_LIGHT = "DimmableL";
    /**
     * "DimmableL" is a prefix of "DimmableLC" and of the driver and switch codes below. Only
     * whole-string equality tells these apart, because a startsWith("DimmableL") test would catch
     * all five.
     */
    public static final String ADJUSTABLE_COLOR_LIGHT = "DimmableLC";

    //新风
    public static final String NEW_WIND_CONTROLLER = "NewWindController";

    /**
     * 开关
     */
    // 开关灯
    public static final String ON_OFF_LIGHT = "Light";
    // 窗帘
    public static final String SWITCH_CURTAIN = "SwitchC";
    // 升降窗帘
    public static final String LIFT_CURTAIN = "LiftC";
    // 调节驱动
    public static final String ADJUSTABLE_LIGHT_DRIVER = "DimmableLDriver";
    /**
     * Each driver code adds "Driver" to a controller code: "DimmableL" gives "DimmableLDriver",
     * and "DimmableLC" gives "DimmableLCDriver". Case matters here as it does for the lowercase
     * codes further down, such as "switchLight" and "airClean", which are compared exactly as
     * written.
     */
    public static final String ADJUSTABLE_COLOR_LIGHT_DRIVER = "DimmableLCDriver";
    // 调节开关
    public static final String ADJUSTABLE_LIGHT_SWITCH = "DimmableLSwitch";

    /**
     * 设备具体功能操作部分
     */
    // 空气盒子
    public static final String AIR_BOX = "AirBox";
    // 门锁
    public static final String DOOR_LOCK = "DoorLock";
    // 背景音乐
    public static final String BACKGROUND_MUSIC = "BMusic";
    // 协网背景音乐
    public static final String XW_BG_MUSIC = "XwBMusic";
    // 智能温控
    public static final String THERMOSTAT = "Thermostat";
    // 空调
    public static final String AIR_CONDITION = "AirContidion";
    // 电视
    public static final String TELEVISION = "Television";
    // 电视盒子
    public static final String TV_BOX = "TVBox";
    // DVD
    public static final String DVD = "DVD";
    // 地暖
    public static final String FLOOR_HEATING = "FloorHeating";
    // 摄像头
    public static final String CAMERA = "CAMERA";
    // 单反相机
    public static final String SLRCamera = "SLRCamera";
    // 电动窗
    public static final String WINDOW = "Window";
    // 电动门
    public static final String DOOR = "Door";
    // 紧急按钮
    public static final String DANGER_BUTTON = "DangerBtn";
    // 风雨传感器
    public static final String WIND_RAIN_SENSOR = "WindRainS";
    // 场景
    public static final String SCENE = "Scene";
    // 自定义设备
    public static final String CUSTOM_DEVICE = "CustomDev";
    // 猫眼
    public static final String CAT_EYE = "CAT_EYE";
    // 花儿岁背景音乐
    public static final String huaErSiBackgroundMusic = "HuaErSiBMusic";
    // 智能空气开关
    public static final String SMART_AIR_SWITCH = "smartAirSwitch";
    // 智能面板
    public static final String SMART_PANEL = "smartPanel";
    //     投影仪
    public static final String PROJECTOR = "pj";

    // 人体体征监测设备
    public static final String humanExsitSensor = "HumanExsitS";
    //     智能开关
    public static final String switchLight = "switchLight";
    //     空气净化
    public static final String airClean = "airClean";
    //     电视
    public static final String vedio = "vedio";
    //     音响
    public static final String audio = "audio";
    //      风扇
    public static final String fan = "fan";
    //      扫地机
    public static final String sweeper = "sweeper";
    //     热水器
    public static final String waterHeater = "waterHeater";
    //网络电视
    public static final String netIPTV = "netIPTV";

    // 中央空调单元
    public static final String UNIT_AIR_CONDITION = "UnitAC";
    // 中央空调单台控制
    public static final String CENTRAL_AIR_CONDITION = "CentralAC";
    // 中央空调批量控制
    public static final String CENTRAL_AIR_CONDITION_BATCH = "AcGatewayCecntralControl";
    // 光感告警
    public static final String LIGHT_ALARM = "LightA";
    // 声音告警
    public static final String SOUND_ALARM = "SoundA";
    // 声光告警
    public static final String SOUND_AND_LIGHT_ALARM = "SoundLightA";
    // 浸水传感器
    public static final String IMMERSION_SENSOR = "ImmersionS";
    // 幕帘传感器
    public static final String CURTAIN_SENSOR = "CurtainS";
    // 边界传感器
    public static final String BOUNDARY_SENSOR = "BoundaryS";
    // 三合一
    public static final String THREE_IN_ONE = "3And1Thermostat";

    // 温湿度传感器
    public static final String HUMITURE_SENSOR = "HumitureS";
    // 光照传感器
    public static final String ILLUMINATION_SENSOR = "IlluminanceS";
    // PM2.5传感器
    public static final String PM_25_SENSOR = "PM25S";
    // 可燃气体传感器
    public static final String GAS_SENSOR = "GasS";
    // 烟感传感器
    public static final String SMOKE_SENSOR = "SmokeS";
}
