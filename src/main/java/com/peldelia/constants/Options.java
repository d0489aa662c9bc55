/*
 * Chinese labels for temperature, humidity, PM2.5 and formaldehyde readings, and for settings,
 * help and about.
 */
package com.peldelia.constants;

public interface Options {
	
	String ORIGIN_TEMP = "温度"; 
	
	String ORIGIN_HUM = "湿度"; 
	
	String ORIGIN_PM = "PM2.5"; 
	
	String ORIGIN_ARO = "甲醛"; 
	
	String MINE_SET = "设置";// 我的-设置
	
	String MINE_HELP = "帮助";// 我的-帮助
	
	String MINE_ABOUT = "关于";// 我的-关于

}
