package com.peldelia.inter.linkagemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (LinkageAdd) that parses this reply or report.
 */
public interface ILinkageAdd {
    void parserLinkageAddData(JSONObject jsonObject);
}
