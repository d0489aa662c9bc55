package com.peldelia.constants;

/**
 * Each value equals its own field name, so Alert is "Alert".
 */
public class NetParameter {
	/**
	 * Alert      此项是告警信息的代码   告警信息无参数 
	 * Event	    此项是事件信息的代码   事件信息无参数
	 * Lock       此项是锁事件信息代码	  锁事件信息无参数
	 */
	public static final String Alert = "Alert";
	public static final String Event ="Event";
	public static final String Lock = "Lock";
}
