/*
 * Declares one callback, parserZoneData, which receives a JSONObject payload.
 */
package com.peldelia.inter.zonemgmt;

import org.json.JSONObject;

public interface IZoneQuery {
    void parserZoneData(JSONObject jsonObj);
}
