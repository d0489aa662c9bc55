/*
 * Declares one callback, parserSceneExeData, which receives a JSONObject payload.
 */
package com.peldelia.inter.scenemgmt;

import org.json.JSONObject;

public interface ISceneExe {
    void parserSceneExeData(JSONObject jsonObj);
}
