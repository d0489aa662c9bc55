package com.peldelia.inter.gwusermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwUserDel) that parses this reply or report.
 */
public interface IGwUserDel {
    void parserGwUserDelData(JSONObject object);
}
