package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (BaudQuery) that parses this reply or report.
 */
public interface IBaudQuery {
    void parserBaudQueryData(JSONObject json);
}
