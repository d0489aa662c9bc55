package com.peldelia.inter.gatewaymgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (SetLanguage) that parses this reply or report.
 */
public interface ISetLanguage {
    void parserSetLanguage(JSONObject json);
}
