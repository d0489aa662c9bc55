/*
 * Declares the presenter and view pair for a door lock user list: the presenter fetches IDs from a
 * start offset, deletes a user by userId and type, or syncs by page number. The view receives each
 * batch of IDs with a boolean flag, and events for delete and sync.
 */
package com.peldelia.product.doorlock.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface DoorLockQueryContract {

  interface Ptr extends IPresenter {

    void getDoorLockIds(int start);

    void delDoorLockUser(int start, int userId, int type);

    void syncDoorLockList(int pageNum);
  }

  interface View extends IView {

    void onGetDoorLockIds();

    void onDoorLockIds(List<DoorLockID> dids, boolean getNextBatch);

    void onDelReq(int type);

    void onDelSuccess(int userId, int type);

    void onSyncDoorLock();
  }
}
