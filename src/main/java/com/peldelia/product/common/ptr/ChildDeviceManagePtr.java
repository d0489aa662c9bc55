/*
 * Presenter for a device's management screen, covering synchronous lookups, deletion, and control
 * of firmware updates. The two query methods return SDK results straight to the caller without
 * touching the view. The remaining methods send a request notice through notifyUi, call the device
 * module or the data-version module, and map the listener's results back onto view callbacks.
 * toJudgeDeviceSupportOTA tries the cached hardware version first and asks the SDK only when the
 * cache lacks a coordinator version. updateDevice, cancelUpdate and queryUpdateStatus each act on
 * a single device id.
 */
package com.peldelia.product.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.common.contract.ChildDeviceManageContract;

import java.util.ArrayList;
import java.util.List;

public class ChildDeviceManagePtr extends BasePresenter<ChildDeviceManageContract.View> implements ChildDeviceManageContract.Ptr {
    public ChildDeviceManagePtr(ChildDeviceManageContract.View view) {
        super(view);
    }

    /**
     * Returns whatever the device module yields for this id, on the caller's thread, with no view
     * callbacks.
     */
    @Override
    public Device queryDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    /**
     * Delegates to queryChildDeviceOfInterface with the given id and returns its list unchanged;
     * no view callback is made.
     */
    @Override
    public List<Device> queryAllChildDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryChildDeviceOfInterface(deviceId);
    }

    @Override
    public void deleteDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceDelRequest();
            }
        });
        // Uses the same request, success, failure and timeout mapping as the edit presenters; the
        // deleted id from onDelSuccess is not forwarded.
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
    public void toJudgeDeviceSupportOTA(Device device) {
        // A cached hardware version lets the answer be given without an SDK request; both the
        // version and its coordinator part must be non-null to take this path.
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if (hardVersion != null) {
            CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
            if (null != coordinatorVersion) {
                // model and device are effectively final, so the anonymous Runnable may capture
                // them; VersionModuleImpl.isSupportOTA makes the support decision itself.
                String model = coordinatorVersion.getModel();
                LogUtils.d("============ model = : " + model);
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
                // Returning here keeps the SDK fetch below from also running and sending a second
                // response.
                return;
            }
        }
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {

            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // A null version or a null coordinator ends the call silently, so in either case
                // the view never receives onDeviceSupportOTAResp.
                if (hardVersion == null) {
                    return;
                }

                CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
                if (coordinatorVersion == null) {
                    return;
                }
                final String model = coordinatorVersion.getModel();

                notifyUi(() -> {
                    LogUtils.d("============ model = : " + model);
                    getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                });
            }

            // Failure and timeout are only logged; no view callback follows either of them.
            @Override
            public void onFailed(String failedMsg) {
                LogUtils.d("============ failedMsg = : " + failedMsg);
            }

            @Override
            public void onTimeout(String msg) {
                LogUtils.d("============ msg = : " + msg);
            }
        });
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceUpdateReq();
            }
        });
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            // devId, state and desc are passed to the view unchanged; their meanings come from the
            // SDK.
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
                        getView().onErrorMsg(err);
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
    public void cancelUpdate(int devId) {
        notifyUi(() -> getView().onCancelUpdateReq());
        // The SDK cancel call takes a list, so the single id is wrapped in a one-element list.
        List<Integer> devices = new ArrayList<>();
        devices.add(devId);

        BwSDK.getDataVersionModule().cancelDeviceUpdate(devices, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // The returned update list is ignored; any call to this method is reported to the
                // view as a successful cancel.
                notifyUi(() -> getView().onCancelUpdateSuccess());
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout text is discarded; only onRequestTimeout is sent.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void queryUpdateStatus(int devId) {
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        // Uses the same one-element list wrapping as cancelUpdate.
        List<Integer> devices = new ArrayList<>();
        devices.add(devId);

        BwSDK.getDataVersionModule().queryDeviceUpdateState(devices, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // Unlike cancelUpdate, this forwards the returned list so the view can read each
                // device's state.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(list));
            }

            @Override
            public void onFailed(final String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
