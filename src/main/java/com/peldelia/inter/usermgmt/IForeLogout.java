/*
 * Declares one callback, parserForeLogoutData, which receives a JSONObject payload.
 */
package com.peldelia.inter.usermgmt;

import org.json.JSONObject;

public interface IForeLogout {
    void parserForeLogoutData(JSONObject jsonObj);
}
