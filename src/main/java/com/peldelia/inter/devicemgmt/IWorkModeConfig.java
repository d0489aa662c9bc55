package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (WorkModeConfig) that parses this reply or report.
 */
public interface IWorkModeConfig {
    void parserWorkModeConfigData(JSONObject jsonObject);
}
