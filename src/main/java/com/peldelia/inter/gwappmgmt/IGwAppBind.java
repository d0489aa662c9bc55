package com.peldelia.inter.gwappmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwAppBind) that parses this reply or report.
 */
public interface IGwAppBind {
    void parserGwBindData(JSONObject object);
}
