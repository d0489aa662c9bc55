/*
 * Declares one callback, parserRequestHubUpdateData, which receives a JSONObject payload.
 */
package com.peldelia.inter.versionmgmt;

import org.json.JSONObject;

public interface IRequestHubUpdate {
    void parserRequestHubUpdateData(JSONObject jsonObj);
}
