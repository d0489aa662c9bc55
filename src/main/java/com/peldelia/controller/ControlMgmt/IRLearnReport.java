/*
 * Implements the IR learn report callback with an empty body, ignoring its data.
 */
package com.peldelia.controller.ControlMgmt;

import com.peldelia.inter.contorlmgmt.IIRLearnReport;

import org.json.JSONObject;

public class IRLearnReport implements IIRLearnReport {
    @Override
    public void parserIRLearnReportData(JSONObject data) {
    }
}
