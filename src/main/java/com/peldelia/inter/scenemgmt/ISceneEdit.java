/*
 * Declares one callback, parserSceneEditData, which receives a JSONObject payload.
 */
package com.peldelia.inter.scenemgmt;

import org.json.JSONObject;

public interface ISceneEdit {
    void parserSceneEditData(JSONObject jsonObj);
}
