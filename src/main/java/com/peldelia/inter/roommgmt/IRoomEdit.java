package com.peldelia.inter.roommgmt;

import org.json.JSONObject;

/**
 * Implemented by the handler (RoomEdit) that parses this reply or report.
 */
public interface IRoomEdit {
    void parserRoomEditData(JSONObject jsonObject);
}
