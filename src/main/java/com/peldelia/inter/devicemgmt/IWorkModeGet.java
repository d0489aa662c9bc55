package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (WorkModeGet) that parses this reply or report.
 */
public interface IWorkModeGet {
    void parserWorkModeData(JSONObject jsonObject);
}
