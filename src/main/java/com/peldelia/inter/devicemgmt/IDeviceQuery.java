package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceQuery) that parses this reply or report.
 */
public interface IDeviceQuery {
    void parserDeviceData(JSONObject json);
}
