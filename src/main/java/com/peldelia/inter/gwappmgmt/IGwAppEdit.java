package com.peldelia.inter.gwappmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwAppEdit) that parses this reply or report.
 */
public interface IGwAppEdit {
    void parserGwEditData(JSONObject object);
}
