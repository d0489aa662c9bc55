package com.peldelia.inter.roommgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (RoomQuery) that parses this reply or report.
 */
public interface IRoomQuery {
    void parserRoomData(JSONObject jsonObject);
}
