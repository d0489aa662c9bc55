/*
 * Fixed Chinese labels naming device groups, such as lighting, security, heating, door and window,
 * and sunshade.
 */
package com.peldelia.constants;

public interface GroupOptions {

	String lighting_kind = "照明";
	String security_kind = "安防";
	String heating_kind = "暖通";
	String environment_kind = "环境";
	String windlock_kind = "智能门窗";
	String appliances_kind = "家电";
	String power_kind = "电源";
	String scene_kind = "情景";
	String entrance_kind = "门禁";
	String interface_kind = "接口";
	String sunshade_kind = "遮阳";
}
