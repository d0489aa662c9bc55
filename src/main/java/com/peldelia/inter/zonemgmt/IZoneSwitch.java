/*
 * Declares one callback, parserZoneSwitchData, which receives a JSONObject payload.
 */
package com.peldelia.inter.zonemgmt;

import org.json.JSONObject;

public interface IZoneSwitch {
    void parserZoneSwitchData(JSONObject jsonObj);
}
