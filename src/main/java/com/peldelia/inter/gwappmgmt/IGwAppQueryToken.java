package com.peldelia.inter.gwappmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwAppQueryToken) that parses this reply or report.
 */
public interface IGwAppQueryToken {
    void parserGwQueryToken(JSONObject object);
}
