package com.peldelia.inter.gwusermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwUserList) that parses this reply or report.
 */
public interface IGwUserList {
    void parserUserListData(JSONObject object);
}
