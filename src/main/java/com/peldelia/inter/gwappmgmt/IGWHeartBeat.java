package com.peldelia.inter.gwappmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GWHeartBeat) that parses this reply or report.
 */
public interface IGWHeartBeat {
    void parserGWHeartBeat(JSONObject jsonObject);
}
