package com.peldelia.inter.powermgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (PowerRecordQuery) that parses this reply or report.
 */
public interface IPowerRecordQuery {
    void parserPowerRecordQueryData(JSONObject jsonObject);
}
