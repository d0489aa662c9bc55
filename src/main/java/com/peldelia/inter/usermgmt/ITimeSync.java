/*
 * Declares one callback, parserTimeSyncData, which receives a JSONObject payload.
 */
package com.peldelia.inter.usermgmt;

import org.json.JSONObject;

public interface ITimeSync {
    void parserTimeSyncData(JSONObject jsonObj);
}
