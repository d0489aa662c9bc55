package com.peldelia.inter.linkagemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (LinkageDel) that parses this reply or report.
 */
public interface ILinkageDel {
    void parserLinkageDelData(JSONObject jsonObject);
}
