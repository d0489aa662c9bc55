/*
 * Declares one callback, parserTimerData, which receives a JSONObject payload.
 */
package com.peldelia.inter.timermgmt;

import org.json.JSONObject;

public interface ITimerQuery {
    void parserTimerData(JSONObject jsonObj);
}
