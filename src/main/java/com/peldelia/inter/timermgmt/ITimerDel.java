/*
 * Declares one callback, parserTimerDelData, which receives a JSONObject payload.
 */
package com.peldelia.inter.timermgmt;

import org.json.JSONObject;

public interface ITimerDel {
    void parserTimerDelData(JSONObject jsonObj);
}
