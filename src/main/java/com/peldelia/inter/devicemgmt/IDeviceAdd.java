package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceAdd) that parses this reply or report.
 */
public interface IDeviceAdd {
    void parserDeviceAddData(JSONObject json);
}
