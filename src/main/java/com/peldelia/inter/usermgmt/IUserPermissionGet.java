/*
 * Declares one callback, parserUserPermissionData, which receives a JSONObject payload.
 */
package com.peldelia.inter.usermgmt;

import org.json.JSONObject;

public interface IUserPermissionGet {
    void parserUserPermissionData(JSONObject jsonObj);
}
