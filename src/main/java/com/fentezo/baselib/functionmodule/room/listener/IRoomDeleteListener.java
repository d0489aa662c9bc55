/*
 * Callback interface whose single no-argument method reports a successful room deletion.
 */
package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.message.IRespListener;

public interface IRoomDeleteListener extends IRespListener {

    void onRoomDeleteSuccess();

}
