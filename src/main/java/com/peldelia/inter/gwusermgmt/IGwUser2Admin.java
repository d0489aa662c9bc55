package com.peldelia.inter.gwusermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwUser2Admin) that parses this reply or report.
 */
public interface IGwUser2Admin {
    void parserGwUser2AdminData(JSONObject object);
}
