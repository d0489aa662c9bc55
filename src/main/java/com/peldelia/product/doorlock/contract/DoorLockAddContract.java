/*
 * Declares the presenter and view pair for adding a door lock user: addDlUser takes a DoorLockID,
 * and the view has two callbacks, onAddUser and onAddSuccess.
 */
package com.peldelia.product.doorlock.contract;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface DoorLockAddContract {

  interface Ptr extends IPresenter {

    void addDlUser(DoorLockID doorLockID);
  }

  interface View extends IView {

    void onAddSuccess();

    void onAddUser();
  }
}
