/*
 * Declares one callback, parserSceneDevAddReportData, which receives a JSONObject payload.
 */
package com.peldelia.inter.scenemgmt;

import org.json.JSONObject;

public interface ISceneDevAddReport {
    void parserSceneDevAddReportData(JSONObject jsonObj);
}
