/*
 * Declares one callback, parserSceneAddData, which receives a JSONObject payload.
 */
package com.peldelia.inter.scenemgmt;

import org.json.JSONObject;

public interface ISceneAdd {
    void parserSceneAddData(JSONObject jsonObj);
}
