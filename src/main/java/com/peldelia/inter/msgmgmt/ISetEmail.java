package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (SetEmail) that parses this reply or report.
 */
public interface ISetEmail {
    void parseSetEmail(JSONObject json);
}
