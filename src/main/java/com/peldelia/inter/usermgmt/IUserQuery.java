/*
 * Declares one callback, parserUserQueryData, which receives a JSONObject payload.
 */
package com.peldelia.inter.usermgmt;

import org.json.JSONObject;

public interface IUserQuery {
    void parserUserQueryData(JSONObject jsonObj);
}
