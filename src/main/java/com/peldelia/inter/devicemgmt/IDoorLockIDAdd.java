package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DoorLockIDAdd) that parses this reply or report.
 */
public interface IDoorLockIDAdd {
    void parserDoorLockIDAddData(JSONObject json);
}
