package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (BaudSet) that parses this reply or report.
 */
public interface IBaudSet {
    void parserBaudSetData(JSONObject json);
}
