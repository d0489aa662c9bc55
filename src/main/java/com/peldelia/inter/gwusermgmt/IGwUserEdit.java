package com.peldelia.inter.gwusermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwUserEdit) that parses this reply or report.
 */
public interface IGwUserEdit {
    void parserGwUserEditData(JSONObject object);
}
