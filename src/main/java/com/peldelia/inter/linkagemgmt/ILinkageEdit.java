package com.peldelia.inter.linkagemgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (LinkageEdit) that parses this reply or report.
 */
public interface ILinkageEdit {
    void parserLinkageEditData(JSONObject jsonObject);
}
