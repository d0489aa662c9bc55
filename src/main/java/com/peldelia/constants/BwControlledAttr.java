package com.peldelia.constants;

/**
 * Device kind identifiers. Nine values (UnitAC, Television, TVBox, DVD, pj, Thermostat, BMusic,
 * CentralAC, CustomDev) also appear in BwDeviceType, so changing one here without the other makes
 * them stop matching.
 */
public interface BwControlledAttr {

	/********************************* 灯光 ********************************/
	String onOffLight = "Light";// 开关灯
	String adjustableLight = "DimmableL";// 调光灯

	/********************************* 窗帘 ********************************/
	String switchCurtain= "SwitchC";// 窗帘
	String liftCurtain = "LiftC";// 升降机

	/********************************* 门 ********************************/
	String door = "Door";// 普通门
	String doorLock = "DoorLock";// 门锁
	String window = "Window";// 窗

	/********************************* 影视 ********************************/
	String dvd = "DVD";// 影碟
	String tvbox = "TVBox";// 电视机顶盒
	String television = "Television";// 电视
	/**
	 * The value is lowercase, unlike the others, and equals BwDeviceType.PJ exactly.
	 */
	String pj = "pj";//投影仪
	/********************************* 安防 ********************************/
	String lightAlarm = "LightA";// 灯光报警
	String soundAlarm = "SoundA";// 声音报警
	String soundAndLightAlarm = "SoundLightA";// 声光报警

	/********************************* 空调 ********************************/
	String airCondition = "AirContidion";// 空调
	/**
	 * Same value as BwDeviceType.UNIT_AC.
	 */
	String unitAirCondition = "UnitAC";// 单元空调(点对点)
	String centralAirCondition = "CentralAC";// 中央空调

	/********************************* 地暖 ********************************/
	String floorHeating = "FloorHeating";// 地暖

	/********************************* 背景音乐 ********************************/
	String backgroundMusic = "BMusic";// 背景音乐

	/********************************* 空气净化器 ********************************/
	String airBox = "AirBox";// 空气盒子

	/********************************* 传感器 ********************************/
	String curtainSensor = "CurtainS";// 幕帘
	String boundarySensor = "BoundaryS";// 红外幕帘
	String contactSensor = "ContactS";// 干接点
	String humitureSensor = "HumitureS";// 温湿度
	String immersionSensor = "ImmersionS";// 水浸
	String smokeSensor = "SmokeS";// 烟感
	String illuminanceSensor = "IlluminanceS";// 光照
	String gasSensor = "GasS";// 气体
	String windRainSensor = "WindRainS";// 风雨感应器

	/********************************* 电源 ********************************/
	String powerSupply = "Power";// 电源

	/********************************* 计量参数 ********************************/
	String pm25Sensor = "PM25S";// PM2.5传感器

	/********************************* 自定义设备 ********************************/
	String customDevice = "CustomDev";// 自定义

	/********************************* 紧急按钮 ********************************/
	String dangerButton = "DangerBtn";// 紧急按钮

	/********************************* 热水器 ********************************/
	String thermostat = "Thermostat";// 热水器

	/*************************** 情景模式 *******************************/
	String scene = "Scene";// 情景模式

}
