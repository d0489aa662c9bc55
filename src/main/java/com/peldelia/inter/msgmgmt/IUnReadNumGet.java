package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (UnReadNumGet) that parses this reply or report.
 */
public interface IUnReadNumGet {
    void parserUnReadNumGetData(JSONObject object);
}
