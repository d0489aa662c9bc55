/*
 * Declares one callback, parserSceneDelData, which receives a JSONObject payload.
 */
package com.peldelia.inter.scenemgmt;

import org.json.JSONObject;

public interface ISceneDel {
    void parserSceneDelData(JSONObject jsonObj);
}
