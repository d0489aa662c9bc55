package com.peldelia.inter.gwappmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwAppUnBind) that parses this reply or report.
 */
public interface IGwAppUnBind {
    void parserGwUnBindData(JSONObject object);
}
