/*
 * Declares one callback, parserZoneEditData, which receives a JSONObject payload.
 */
package com.peldelia.inter.zonemgmt;

import org.json.JSONObject;

public interface IZoneEdit {
    void parserZoneEditData(JSONObject jsonObj);
}
