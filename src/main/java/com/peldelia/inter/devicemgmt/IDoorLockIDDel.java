package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DoorLockIDDel) that parses this reply or report.
 */
public interface IDoorLockIDDel {
    void parserDoorLockIDDelData(JSONObject jsonObject);
}
