package com.peldelia.inter.gwusermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwUserQuit) that parses this reply or report.
 */
public interface IGwUserQuit {
    void parserGwUserQuitData(JSONObject object);
}
