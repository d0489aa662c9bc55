/*
 * Declares one callback, parserHardVerQueryData, which receives a JSONObject payload.
 */
package com.peldelia.inter.versionmgmt;

import org.json.JSONObject;

public interface IHardVerQuery {
    void parserHardVerQueryData(JSONObject jsonObj);
}
