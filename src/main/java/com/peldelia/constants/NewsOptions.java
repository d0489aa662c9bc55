/*
 * Three Chinese labels naming message categories: security alarms, door-lock messages and events.
 */
package com.peldelia.constants;

public interface NewsOptions {
	
	String NEWS_ALARM = "安防报警";
	
	String NEWS_DOORLOCK = "门锁信息";
	
	String NEWS_EVENT = "事件信息";
	
}
