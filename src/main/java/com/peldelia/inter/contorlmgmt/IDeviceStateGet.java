package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

/**
 * 获取设备的状态
 */
public interface IDeviceStateGet {
	/**
	 * 解析获得的设备状态
	 * @param bodyNode
	 */
	public void parserDeviceStateData(JSONObject bodyNode);
}
