package com.peldelia.constants;

/**
 * Each value equals the matching entry in BwControlledAttr, so keep both in step.
 */
public interface BwDeviceType {

	String UNIT_AC = "UnitAC";// 单元空调
	String TELEVISION = "Television";// 电视机
	String TV_BOX = "TVBox";// 电视机顶盒
	String DVD = "DVD";// 影碟
	String PJ ="pj";//投影仪
	String THERMOSTAT = "Thermostat";// 热水器
	String BG_MUSIC = "BMusic";// 背景音乐
	String CENTRAL_AC = "CentralAC";// 中央空调
	String CUSTOM_DEV = "CustomDev";// 自定义

}
