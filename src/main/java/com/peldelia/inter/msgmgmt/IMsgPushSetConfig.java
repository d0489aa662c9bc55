package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (MsgPushSetConfig) that parses this reply or report.
 */
public interface IMsgPushSetConfig {
    void parseMsgPushSetConfig(JSONObject object);
}
