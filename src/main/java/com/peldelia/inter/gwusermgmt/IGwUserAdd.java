package com.peldelia.inter.gwusermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwUserAdd) that parses this reply or report.
 */
public interface IGwUserAdd {
    void parserGwUserAddData(JSONObject object);
}
