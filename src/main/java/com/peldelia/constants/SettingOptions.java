/*
 * Chinese labels for the home settings menu entries, from room and scene management to timers and
 * users.
 */
package com.peldelia.constants;

public interface SettingOptions {
	
	//家居设置
	String SETTING_ROOM = "房间管理";//房间设置
	
	String SETTING_SCENE = "情景设置";//情景设置
	
	String SETTING_ZONE = "防区设置";//防区设置

	
	String SETTING_DEVICE = "设备管理";
	
	String SETTING_LINK = "联动设置";
	
	String SETTING_TIMER = "定时设置";
	
	String SETTING_USER = "用户设置";
}
