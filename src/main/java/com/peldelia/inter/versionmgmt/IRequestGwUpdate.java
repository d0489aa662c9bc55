/*
 * Declares one callback, parserRequestGwUpdateData, which receives a JSONObject payload.
 */
package com.peldelia.inter.versionmgmt;

import org.json.JSONObject;

public interface IRequestGwUpdate {
    void parserRequestGwUpdateData(JSONObject jsonObj);
}
