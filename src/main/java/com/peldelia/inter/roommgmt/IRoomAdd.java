package com.peldelia.inter.roommgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (RoomAdd) that parses this reply or report.
 */
public interface IRoomAdd {
    void parserRoomAddData(JSONObject jsonObject);
}
