package com.peldelia.inter.gwappmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwAppQuery) that parses this reply or report.
 */
public interface IGwAppQuery {
    void parserGwQueryData(JSONObject object);
}
