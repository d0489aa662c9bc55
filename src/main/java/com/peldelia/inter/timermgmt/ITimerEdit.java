/*
 * Declares one callback, parserTimerEditData, which receives a JSONObject payload.
 */
package com.peldelia.inter.timermgmt;

import org.json.JSONObject;

public interface ITimerEdit {
    void parserTimerEditData(JSONObject jsonObj);
}
