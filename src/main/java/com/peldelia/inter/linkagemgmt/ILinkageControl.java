package com.peldelia.inter.linkagemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (LinkageControl) that parses this reply or report.
 */
public interface ILinkageControl {
    void parserLinkageControlData(JSONObject jsonObject);
}
