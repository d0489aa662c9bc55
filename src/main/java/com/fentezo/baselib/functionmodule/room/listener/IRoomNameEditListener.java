/*
 * Callback interface that receives a room id and name when an edit succeeds.
 */
package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IRoomNameEditListener extends IRespListener {

    void onSuccess(int roomId, String roomName);
}
