/*
 * Presenter for a device's edit screen: it looks up, deletes and edits the device, decides whether
 * the device can take an OTA update, and starts, cancels or queries that update. Lookup is
 * synchronous and returns directly. Every other operation first sends a request notice to the view
 * through notifyUi, then calls the device module or the data-version module, whose listener maps
 * success, failure and timeout onto view callbacks. The OTA check reads HardVersionCache first and
 * falls back to an SDK request only when no cached coordinator version exists. Cancel and status
 * queries wrap their single device id in a list because the SDK expects one.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.DeviceEditContract;

import java.util.ArrayList;
import java.util.List;

public class DeviceEditPtr extends BasePresenter<DeviceEditContract.View> implements DeviceEditContract.Ptr {

    public DeviceEditPtr(DeviceEditContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // A synchronous pass-through to the device module, with no request notice and no view
        // callback.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void deleteDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceDelRequest();
            }
        });
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int deviceId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceDel();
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
            public void onTimeout(String msg) {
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
    public void editCommit(Device device) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onEditCommitRequest();
            }
        });
        // The Device is handed to editDevice as given; onEditSuccess reports an id, but the view
        // is told only that the commit succeeded.
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int deviceId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onEditCommit();
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // failedMsg is passed to onErrorMsg unchanged.
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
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
    public void toJudgeDeviceSupportOTA(Device device) {
        // Both the cached version and its coordinator part must be non-null to answer from the
        // cache; for example, a cached version whose coordinator is null still falls through to
        // the SDK request.
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if (hardVersion != null) {
            CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
            if (null != coordinatorVersion) {
                String model = coordinatorVersion.getModel();
                // model is effectively final, so the anonymous Runnable may capture it along with
                // device.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The support verdict comes from the static
                        // VersionModuleImpl.isSupportOTA, which is given the coordinator model and
                        // the device.
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
                // Without this return the SDK request below would also run, and the view could get
                // a second response.
                return;
            }
        }
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {

            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // A null version or a null coordinator ends the callback without notifying the
                // view.
                if (hardVersion == null) {
                    return;
                }

                CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
                if (coordinatorVersion == null) {
                    return;
                }
                // model is declared final here, although being effectively final would also be
                // enough for capture.
                final String model = coordinatorVersion.getModel();

                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
            }

            // Failure and timeout are ignored here; no callback reaches the view for either of
            // them.
            @Override
            public void onFailed(String failedMsg) {

            }

            @Override
            public void onTimeout(String msg) {

            }
        });
    }

    private boolean isSupportOTA(String model) {
        if (model == null) {
            return false;
        } else if ("ZD322".equalsIgnoreCase(model)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceUpdateReq();
            }
        });
        // devId, state and desc from the SDK are relayed to onDeviceUpdate unchanged.
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            @Override
            public void onDeviceUpdate(final int devId, final int state, final String desc) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceUpdate(devId, state, desc);
                    }
                });
            }

            @Override
            public void onFailed(String err) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // err is captured by the anonymous Runnable without being declared final,
                        // which Java 8 and later allow because it is never reassigned.
                        getView().onErrorMsg(err);
                    }
                });
            }

            // The timeout message is dropped; the view only receives onRequestTimeout.
            @Override
            public void onTimeout(String msg) {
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
    public void cancelUpdate(int devId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCancelUpdateReq();
            }
        });
        // cancelDeviceUpdate takes a list of ids, so this one id goes into a single-element list.
        List<Integer> devices = new ArrayList<>();
        devices.add(devId);

        BwSDK.getDataVersionModule().cancelDeviceUpdate(devices, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // The returned list is not inspected; any onDeviceUpdate call is reported as a
                // successful cancel.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCancelUpdateSuccess();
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
            public void onTimeout(String msg) {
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
    public void queryUpdateStatus(int devId) {
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        // Uses the same single-id list as cancelUpdate, here for queryDeviceUpdateState.
        List<Integer> devices = new ArrayList<>();
        devices.add(devId);

        BwSDK.getDataVersionModule().queryDeviceUpdateState(devices, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // The list is handed to the view as received, so it holds whatever entries the SDK
                // returned for this id.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(list));
            }

            @Override
            public void onFailed(final String msg) {
                // msg is final so the lambda can capture it; the view receives it unchanged
                // through onErrorMsg.
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
