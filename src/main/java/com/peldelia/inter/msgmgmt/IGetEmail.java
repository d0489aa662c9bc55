package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GetEmail) that parses this reply or report.
 */
public interface IGetEmail {
    void parseGetEmail(JSONObject json);
}
