/*
 * Adds, edits and deletes child devices through the SDK device module and reports every step to
 * the view. Each public method posts a request event first, then calls the matching asynchronous
 * device-module method. Its listener maps success, failure and timeout onto view callbacks through
 * notifyUi. Single and batch variants share the same view events: addDevice and addBatch both end
 * in onDeviceAdd, and editDevice and editBatch both end in onDeviceCommit. No state is kept
 * between calls.
 */
package com.peldelia.product.acgateway.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.acgateway.contract.ACExtEditContract;

import java.util.List;

public class ACExtEditPtr extends BasePresenter<ACExtEditContract.View>
        implements ACExtEditContract.Ptr {
    /**
     * The view is kept by BasePresenter, and every listener below reaches it through getView().
     */
    public ACExtEditPtr(ACExtEditContract.View view) {
        super(view);
    }

    @Override
    public void addDevice(String gatewayId, int devCode, String devName, String role, int roomId, String devSn, int devAddress, int devChanel) {
        // onDeviceAddRequest is posted before the SDK call, so the view hears of the request
        // before any answer.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceAddRequest();
            }
        });
        // The SDK takes the arguments in a different order from this method: devName and role come
        // before devCode. For example, addDevice(gw, 5, "Hall", r, ...) sends gw, "Hall", r, 5
        // onward. Any change to the parameter list must keep this mapping.
        BwSDK.getDeviceModule().addChildDevice(gatewayId, devName, role, devCode, roomId, devSn, devAddress, devChanel, new IDeviceAddListener() {
            @Override
            public void onAddDeviceSuccess(Device device) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The Device returned by the SDK is passed straight to the view. This
                        // presenter keeps no copy of it.
                        getView().onDeviceAdd(device);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout text is discarded, so the view only learns that a timeout
                        // occurred.
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void addBatch(String gatewayId, int devCode, String devName, String role, int roomId, String devSn, int devAddress, int devChanel, List<Device> devices) {
        // Uses the same request event as addDevice, so the view cannot tell a batch add from a
        // single add at this point.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceAddRequest();
            }
        });
        // Identical to addDevice except that the devices list is forwarded as an extra argument
        // before the listener. The same reordering of devName, role and devCode applies.
        BwSDK.getDeviceModule().addChildDevice(gatewayId, devName, role, devCode, roomId, devSn, devAddress, devChanel, devices, new IDeviceAddListener() {
            @Override
            public void onAddDeviceSuccess(Device device) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Each onAddDeviceSuccess call is forwarded as it arrives. How many times
                        // the SDK calls it for a batch is decided by the SDK, not here.
                        getView().onDeviceAdd(device);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void editDevice(Device device) {
        // The edit request event is posted first, then the whole Device object is handed to
        // editDevice.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceEditReq();
            }
        });
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int id) {
                // The id passed to onEditSuccess is not used. The view only gets a bare
                // onDeviceCommit.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceCommit();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void editBatch(Device device, List<Integer> childIds) {
        // Shares onDeviceEditReq with editDevice, so a batch edit looks the same to the view.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceEditReq();
            }
        });
        // Forwards the template device together with childIds, so the SDK applies the edit to
        // those child ids.
        BwSDK.getDeviceModule().editBatch(device, childIds, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int id) {
                // As with the single edit, the returned id is ignored and onDeviceCommit carries
                // no data.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceCommit();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
    public void delDevice(int devId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                // The delete request event comes before deleteDevice is called, so the view hears
                // of the request before any reply.
                getView().onDeviceDelReq();
            }
        });
        BwSDK.getDeviceModule().deleteDevice(devId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int id) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The deleted id is not passed on. The view must already know which device
                        // it asked to remove.
                        getView().onDeviceDel();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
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
