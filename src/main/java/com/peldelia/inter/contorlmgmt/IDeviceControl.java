/*
 * Single-method callback; implementers handle a device-control message passed as a JSONObject.
 */
package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

/**
 * 设备控制
 */
public interface IDeviceControl {
	public void parserDeviceControlData(JSONObject head);
}
