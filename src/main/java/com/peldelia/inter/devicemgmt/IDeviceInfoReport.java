package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceInfoReport) that parses this reply or report.
 */
public interface IDeviceInfoReport {
    void parserDeviceInfoReport(JSONObject json);
}
