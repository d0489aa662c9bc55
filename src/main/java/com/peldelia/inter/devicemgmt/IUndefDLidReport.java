package com.peldelia.inter.devicemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (UndefDLidReport) that parses this reply or report.
 */
public interface IUndefDLidReport {
    void parserUndefDLIdData(JSONObject jsonObject);
}
