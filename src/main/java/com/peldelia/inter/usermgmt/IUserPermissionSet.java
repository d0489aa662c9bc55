/*
 * Declares one callback, parserUserPermissionSetData, which receives a JSONObject payload.
 */
package com.peldelia.inter.usermgmt;

import org.json.JSONObject;

public interface IUserPermissionSet {
    void parserUserPermissionSetData(JSONObject jsonObj);
}
