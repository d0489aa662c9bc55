/*
 * Declares one callback, parserUserLoginData, which receives a JSONObject payload.
 */
package com.peldelia.inter.usermgmt;

import org.json.JSONObject;

public interface IUserLogin {
    void parserUserLoginData(JSONObject jsonObj);
}
