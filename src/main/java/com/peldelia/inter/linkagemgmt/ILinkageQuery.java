package com.peldelia.inter.linkagemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (LinkageQuery) that parses this reply or report.
 */
public interface ILinkageQuery {
    void parserLinkageData(JSONObject jsonObject);
}
