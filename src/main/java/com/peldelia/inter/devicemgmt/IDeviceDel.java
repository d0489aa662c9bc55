package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceDel) that parses this reply or report.
 */
public interface IDeviceDel {
    void parserDeviceDelData(JSONObject json);
}
