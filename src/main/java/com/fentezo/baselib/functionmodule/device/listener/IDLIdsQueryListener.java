/*
 * Delivers door lock ids as lists with an isFinish flag, so one getDoorLockIds request can be
 * answered across several calls.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

public interface IDLIdsQueryListener extends IRespListener {
    void onDLIdList(List<DoorLockID> doorLockIDList, boolean isFinish);
}
