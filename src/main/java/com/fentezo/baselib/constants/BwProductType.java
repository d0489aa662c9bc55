/*
 * Lists device type names as plain strings, one constant per kind of product, with no lookup or
 * behavior attached. Code comparing a reported type with these values through String.equals needs
 * the exact text, so the mixed styles here, spaced Title Case, lower-case entries such as smart
 * panel, and joined words such as BwCatEye, have to be kept as written.
 */
package com.fentezo.baselib.constants;

public class BwProductType {
    public static final String lightController = "On/Off Switch"; //  开关
    public static final String adjustLight = "Dimmable Light"; //  调光灯
    public static final String fan = "Fan"; //  风扇灯
    public static final String onOffOutput = "On/Off Output"; // 开关模块
    public static final String IR = "IR"; //  红外模块
    public static final String combinedInterface= "Combined Interface"; // 三合一 四路灯
    public static final String backgroundMusic = "Background Music"; // 背景音乐
    public static final String huaersBgMusic= "Huaers Background Music"; // 背景音乐 索昂
    public static final String xwBgMusic = "Xiangwang Background Music"; // 太行背景音乐
    public static final String dataTransport = "Data Transport"; // 透传器
    public static final String zigbeeIO_I = "Zigbee IO_I";
    public static final String zigbeeIO_O = "Zigbee IO_O";
    public static final String doorLock = "Door Lock"; // 门锁
    public static final String airCondition = "Air Condition"; // 空调
    /**
     * AC stays upper-case and gateway lower-case; any other casing is a different string.
     */
    public static final String AC_GATEWAY = "AC gateway"; // 空调网关
    public static final String temperatureSensor = "Temperature Sensor"; // 温度传感器
    public static final String airQualitySensor = "Air Quality Sensor"; // 空气质量传感器
    public static final String lightSensor = "Light Sensor"; // 光照度传感器

    public static final String warningDevice = "Warning Device"; // 警报器
    public static final String iasZone = "IAS Zone"; // 门窗磁
    public static final String temperatureHumiditySensor = "Temperature Humidity Sensor"; // 温湿度传感器
    public static final String HCHOSensor = "HCHO Sensor"; // 甲醛传感器
    public static final String mainsPowerOutlet = "Mains Power Outlet"; // 插座
    public static final String airBox = "Air Box"; // 空气盒子
    public static final String windowCoveringDevice = "Window Covering Device"; // 窗帘
    public static final String sceneSelector = "Scene Selector"; // 情景面板
    public static final String simpleSensor = "Simple Sensor"; // 人体传感器
    public static final String LIGHT_MODULE = "Light Module";
    public static final String BW_CAT_EYE = "BwCatEye"; // 可视门锁
    public static final String BW_CAMERA = "BwCamera"; // 摄像头
    /**
     * The value begins with a digit and joins And with no spaces, then adds a space before
     * thermostat.
     */
    public static final String THREE_IN_ONE = "3And1 thermostat"; // 3and1采暖设备
    public static final String NEW_WIND_CONTROLLER = "New wind controller"; // 新风设备
    public static final String FLOOR_HEATING = "Floor heat controller"; // 地暖控制器
    /**
     * Lower-case, unlike most entries; an equals check against Smart Panel would fail.
     */
    public static final String SMART_PANEL = "smart panel"; // 智能面板
    public static final String SMART_AIR_SWITCH = "smart air switch"; // 智能空开面板

    public static final String windowLock = "Window Lock"; // 窗户锁

    public static final String thermostat = "Thermostat"; // 暖通空调
    /**
     * Differs from windowCoveringDevice only in its last word, so the two are distinct types.
     */
    public static final String windowCoveringController = "Window Covering Controller";
    public static final String remoteController = "Remote Controller"; // 遥控器

}
