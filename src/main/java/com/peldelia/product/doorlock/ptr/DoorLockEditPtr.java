/*
 * Edits or deletes one door-lock user entry through the SDK device module. Both methods first send
 * onCommitReq to the view, then read the device id, entry index and password type from the given
 * DoorLockID and issue the SDK request. Success in either case ends in onCommitSuccess, and a
 * timeout ends in onRequestTimeout. A failure message goes to onErrorMsg for an edit but to
 * onDelFailure for a delete, so the two failures reach different view methods.
 */
package com.peldelia.product.doorlock.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.doorlock.contract.DoorLockEditContract;

public class DoorLockEditPtr extends BasePresenter<DoorLockEditContract.View> implements DoorLockEditContract.Ptr {
    public DoorLockEditPtr(DoorLockEditContract.View view) {
        super(view);
    }


    @Override
    public void editDLUser(DoorLockID doorLockID) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCommitReq();
            }
        });
        int deviceId = doorLockID.getDeviceId();
        // The entry is picked by the ID's getDoorLockId value, which is passed on as the key index
        // together with its password type.
        int keyIndex = doorLockID.getDoorLockId();
        DLPwdType dlPwdType = doorLockID.getPwdType();
        String name = doorLockID.getName();
        // The argument order is device id, key index, password type, name.
        BwSDK.getDeviceModule().editDoorLockId(deviceId, keyIndex, dlPwdType, name, new IDLEditListener() {
            @Override
            public void onEditSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCommitSuccess();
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
                // The SDK's timeout text is not passed on; the view is only told that the request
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

    @Override
    public void delDLUser(DoorLockID doorLockID) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCommitReq();
            }
        });
        int deviceId = doorLockID.getDeviceId();
        int keyIndex = doorLockID.getDoorLockId();
        DLPwdType dlPwdType = doorLockID.getPwdType();
        doorLockID.getName();
        // delDoorLockId takes the password type before the key index, the reverse of the order
        // editDoorLockId uses above.
        BwSDK.getDeviceModule().delDoorLockId(deviceId, dlPwdType, keyIndex, new IDLDelListener() {
            @Override
            public void onDelSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCommitSuccess();
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDelFailure(failedMsg);
                    }
                });

            }

            @Override
            public void onTimeout(String s) {
                // As with the edit, the timeout text is discarded and only onRequestTimeout is
                // sent.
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
