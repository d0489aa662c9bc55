package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceEdit) that parses this reply or report.
 */
public interface IDeviceEdit {
    void parserDeviceEditData(JSONObject json);
}
