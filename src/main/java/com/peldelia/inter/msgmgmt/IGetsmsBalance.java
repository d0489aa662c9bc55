package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GetsmsBalance) that parses this reply or report.
 */
public interface IGetsmsBalance {
    void parseGetsmsBalance(JSONObject object);
}
