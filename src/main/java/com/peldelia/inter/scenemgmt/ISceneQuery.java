/*
 * Declares one callback, parserSceneData, which receives a JSONObject payload.
 */
package com.peldelia.inter.scenemgmt;

import org.json.JSONObject;

public interface ISceneQuery {
    void parserSceneData(JSONObject jsonObj);
}
