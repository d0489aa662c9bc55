package com.peldelia.inter.gatewaymgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (ZbNetOpen) that parses this reply or report.
 */
public interface IZbNetOpen {
    void parserZbNetOpenData(JSONObject object);
}
