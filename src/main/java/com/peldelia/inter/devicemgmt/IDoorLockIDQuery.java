package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DoorLockIDQuery) that parses this reply or report.
 */
public interface IDoorLockIDQuery {
    void parserDoorLockIDQueryData(JSONObject jsonObject);
}
