/*
 * Declares one callback, parserCfgVerQueryData, which receives a JSONObject payload.
 */
package com.peldelia.inter.versionmgmt;

import org.json.JSONObject;

public interface ICfgVerQuery {
    void parserCfgVerQueryData(JSONObject jsonObj);
}
