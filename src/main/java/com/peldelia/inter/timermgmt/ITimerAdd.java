/*
 * Declares one callback, parserTimerAddData, which receives a JSONObject payload.
 */
package com.peldelia.inter.timermgmt;

import org.json.JSONObject;

public interface ITimerAdd {
    void parserTimerAddData(JSONObject jsonObj);
}
