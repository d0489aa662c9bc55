package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (MsgQuery) that parses this reply or report.
 */
public interface IMsgQuery {
    void parserMsgQueryData(JSONObject object);
}
