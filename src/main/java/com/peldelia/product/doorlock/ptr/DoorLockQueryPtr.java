/*
 * Drives the door-lock user list: it fetches a device's stored user entries, asks the device
 * module to resynchronise them, and deletes entries of one user type. Each operation sends a start
 * notice to the view, then calls the SDK device module and relays the listener outcomes to the
 * view through notifyUi. The user type and key index given to a delete are echoed back to the view
 * in the start and success notices.
 */
package com.peldelia.product.doorlock.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.doorlock.contract.DoorLockQueryContract;

import java.util.List;

public class DoorLockQueryPtr extends BasePresenter<DoorLockQueryContract.View> implements DoorLockQueryContract.Ptr {
    public DoorLockQueryPtr(DoorLockQueryContract.View view) {
        super(view);
    }

    @Override
    public void getDoorLockIds(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetDoorLockIds();
            }
        });
        BwSDK.getDeviceModule().getDoorLockIds(deviceId, new IDLIdsQueryListener() {
            @Override
            public void onDLIdList(final List<DoorLockID> doorLockIDS, final boolean dataEnd) {
                // Each delivered list and its dataEnd flag go to the view unchanged; the presenter
                // keeps no copy and merges nothing.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDoorLockIds(doorLockIDS, dataEnd);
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
    public void syncDoorLockList(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onSyncDoorLock();
            }
        });
        // No listener is passed, so this presenter gets no success, failure or timeout callback
        // for the sync. The view only receives the onSyncDoorLock start notice.
        BwSDK.getDeviceModule().syncDoorLockIds(deviceId, null);
    }

    @Override
    public void delDoorLockUser(final int deviceId, final int userType, final int keyIndex) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDelReq(userType);
            }
        });
        // The numeric userType is matched against each DLPwdType's getVal(). If none matches,
        // PASSWORD is used; for example, a userType equal to no constant's value deletes with type
        // PASSWORD. The loop does not stop at a hit, so the last matching constant wins if several
        // share a value.
        DLPwdType dlPwdType = DLPwdType.PASSWORD;
        for (DLPwdType type:DLPwdType.values()){
            if (type.getVal() == userType){
                dlPwdType = type;
            }
        }
        // The SDK gets -1 as the index argument; keyIndex reaches only the view, through
        // onDelSuccess.
        BwSDK.getDeviceModule().delDoorLockId(deviceId, dlPwdType, -1, new IDLDelListener() {
            @Override
            public void onDelSuccess() {

                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDelSuccess(userType,keyIndex);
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
