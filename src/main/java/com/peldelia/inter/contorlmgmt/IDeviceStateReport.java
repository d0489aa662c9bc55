/*
 * Single callback for device-initiated state reports, delivered as a JSONObject body.
 */
package com.peldelia.inter.contorlmgmt;

import org.json.JSONObject;

/**
 * 设备主动上报状态
 */
public interface IDeviceStateReport {
	
	public void parserDeviceStateReportData(JSONObject bodyNode);
}
