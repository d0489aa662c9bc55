package com.peldelia.inter.msgmgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (MsgPushGetConfig) that parses this reply or report.
 */
public interface IMsgPushGetConfig {
    void parseMsgPushGetConfig(JSONObject object);
}
