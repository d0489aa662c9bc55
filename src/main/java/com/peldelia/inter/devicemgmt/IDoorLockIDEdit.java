package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (DoorLockIDEdit) that parses this reply or report.
 */
public interface IDoorLockIDEdit {
    void parserDoorLockIDEditData(JSONObject jsonObject);
}
