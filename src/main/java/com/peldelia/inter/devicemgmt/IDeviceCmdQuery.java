package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DeviceCmdQuery) that parses this reply or report.
 */
public interface IDeviceCmdQuery {
    void parserDeviceCmdQueryData(JSONObject json);
}
