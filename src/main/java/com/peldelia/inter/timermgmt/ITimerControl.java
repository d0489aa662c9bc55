/*
 * Declares one callback, parserTimerControlData, which receives a JSONObject payload.
 */
package com.peldelia.inter.timermgmt;

import org.json.JSONObject;

public interface ITimerControl {
    void parserTimerControlData(JSONObject jsonObj);
}
