/*
 * Declares the presenter and view pair for changing a door lock user: the presenter edits or
 * deletes by DoorLockID, and the view gets commit callbacks plus a delete-failure message.
 */
package com.peldelia.product.doorlock.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface DoorLockEditContract {

  interface Ptr extends IPresenter {

    void editDLUser(DoorLockID doorLockID);

    void delDLUser(DoorLockID doorLockID);
  }

  interface View extends IView {

    void onCommitReq();

    void onCommitSuccess();

    void onDelFailure(String failureMsg);
  }
}
