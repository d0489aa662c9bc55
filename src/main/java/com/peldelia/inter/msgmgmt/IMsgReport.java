package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (MsgReport) that parses this reply or report.
 */
public interface IMsgReport {
    void parserMsgReportData(JSONObject object);
}
