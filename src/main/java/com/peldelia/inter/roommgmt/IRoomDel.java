package com.peldelia.inter.roommgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (RoomDel) that parses this reply or report.
 */
public interface IRoomDel {
    void parserRoomDelData(JSONObject jsonObject);
}
