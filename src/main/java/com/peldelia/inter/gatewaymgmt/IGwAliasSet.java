package com.peldelia.inter.gatewaymgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (GwAliasSet) that parses this reply or report.
 */
public interface IGwAliasSet {
    void parserGwAliasSetData(JSONObject object);
}
