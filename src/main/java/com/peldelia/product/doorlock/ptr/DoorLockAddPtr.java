/*
 * Turns a DoorLockID into a request to add a door-lock user through the SDK device module, and
 * reports progress to the view. addDlUser first tells the view that the add has started. It then
 * unpacks the ID's fields into addDoorLockId. Each of the listener's three outcomes is relayed to
 * one view method through notifyUi.
 */
package com.peldelia.product.doorlock.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IDLAddIdListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.doorlock.contract.DoorLockAddContract;

public class DoorLockAddPtr extends BasePresenter<DoorLockAddContract.View> implements DoorLockAddContract.Ptr {

    public DoorLockAddPtr(DoorLockAddContract.View view) {
        super(view);
    }

    @Override
    public void addDlUser(final DoorLockID doorLockID) {
        // The start notice is handed to notifyUi before the SDK request is issued.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAddUser();
            }
        });
        int deviceId = doorLockID.getDeviceId();
        DLUserPermissionType permissionType = doorLockID.getUserPermissionType();
        String name = doorLockID.getName();
        String pwd = doorLockID.getPwd();
        long beginTime = doorLockID.getValidTime();
        int endTime = doorLockID.getValidCount();
        // Arguments are positional: device id, permission type, name, password, then the valid
        // time and the valid count, which are held in the locals beginTime and endTime. Reordering
        // these values changes what the SDK receives.
        BwSDK.getDeviceModule().addDoorLockId(deviceId, permissionType, name, pwd, beginTime, endTime, new IDLAddIdListener() {
            @Override
            public void onAddSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAddSuccess();
                    }
                });

            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String s) {
                // The SDK's timeout text is dropped, so the view only learns that the request
                // timed out.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }
}
