package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceReport) that parses this reply or report.
 */
public interface IDeviceReport {
    void parserDeviceReportData(JSONObject json);
}
