/*
 * Presenter for a panel's edit screen that turns view requests into asynchronous calls on the
 * BwSDK device and data-version modules and reports each outcome back to the view. Most actions
 * follow the same sequence: tell the view a request has started, issue the SDK call, then route
 * the listener's success, failure or timeout to one matching view method through notifyUi. The two
 * device lookups are synchronous and return straight from the device module. No state is kept
 * between calls, so the view tracks which request is in flight.
 */
package com.peldelia.product.trinity_panel.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.ITrinityPanelBindDevQueryListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.trinity_panel.contract.TrinityPanelEditContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields of its own; every result either goes back to the caller or reaches the view
 * through getView() inside notifyUi.
 */
public class TrinityPanelEditPtr extends BasePresenter<TrinityPanelEditContract.View> implements TrinityPanelEditContract.Ptr {
    public TrinityPanelEditPtr(TrinityPanelEditContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // Synchronous lookup, so the view gets no request or progress callback for it, unlike the
        // asynchronous actions below.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void deleteDevice(int deviceId) {
        // The request-start callback is queued before the SDK call, so the view can show progress
        // before any result callback arrives.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceDelRequest();
            }
        });
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int id) {
                // Success only signals completion; the deleted id passed to this callback is not
                // forwarded to the view.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceDel();
                    }
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(msg);
                    }
                });
            }

            @Override
            public void onTimeout(String devId) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Timeout maps to a generic view callback without the device id, so the
                        // view cannot tell which request timed out.
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void editCommit(Device device) {
        // Same sequence as deleteDevice: request-start first, then one view callback per listener
        // outcome.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onEditCommitRequest();
            }
        });
        // The Device passed in is sent as-is; the view must have applied its edits to the object
        // before calling.
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int id) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onEditCommit();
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
            public void onTimeout(String devId) {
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
        // Tries the cached hardware version first so that, when it already holds a coordinator
        // version, the view is answered without a network round trip.
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if (hardVersion != null) {
            CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
            if (coordinatorVersion != null) {
                String model = coordinatorVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The support decision is made by VersionModuleImpl.isSupportOTA from the
                        // coordinator model and the device, and is delivered through notifyUi.
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
                // Returning here stops the remote query below, so the view gets one answer per
                // call on the cached path.
                return;
            }
        }
        // Reached when the cache is empty or has no coordinator version; there is no request-start
        // callback on this path.
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // A null version or coordinator version ends the call silently, and failure and
                // timeout below are also ignored, so in those cases the view never receives
                // onDeviceSupportOTAResp.
                if (hardVersion == null) {
                    return;
                }
                CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
                if (coordinatorVersion == null) {
                    return;
                }
                final String model = coordinatorVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                // ignore
            }

            @Override
            public void onTimeout(String devId) {
                // ignore
            }
        });
    }

    private boolean isSupportOTA(String model) {
        return model != null && "ZD322".equalsIgnoreCase(model);
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceUpdateReq();
            }
        });
        // The listener can report state changes, and each one is forwarded unchanged with its
        // device id, state and description.
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            @Override
            public void onDeviceUpdate(int deviceId, int state, String desc) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceUpdate(deviceId, state, desc);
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
            public void onTimeout(String devId) {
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
    public void cancelUpdate(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCancelUpdateReq();
            }
        });
        // The SDK cancel call takes a list of ids, so the single id is wrapped in a one-element
        // list.
        List<Integer> list = new ArrayList<>();
        list.add(deviceId);
        BwSDK.getDataVersionModule().cancelDeviceUpdate(list, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The returned update list is not examined; any response counts as success
                        // for the view.
                        getView().onCancelUpdateSuccess();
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
            public void onTimeout(String devId) {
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
    public void queryUpdateStatus(int deviceId) {
        // Same request-start, result, failure and timeout sequence as the methods above, written
        // with lambdas.
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        List<Integer> list = new ArrayList<>();
        // Wrapped in a one-element list because the state query takes a list of ids.
        list.add(deviceId);
        BwSDK.getDataVersionModule().queryDeviceUpdateState(list, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> list) {
                // Unlike cancelUpdate, the returned update states are handed to the view.
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(list));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String devId) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public List<Device> queryAllChildDevice(int panelId) {

        // Synchronous; returns whatever list the device module gives for the panel id, with no
        // view callbacks.
        return BwSDK.getDeviceModule().queryChildDeviceOfInterface(panelId);
    }

    @Override
    public void bindTrinityDevice(int panelId, int childId, List<Device> childDevices) {
        notifyUi(() -> getView().onBindTrinityDevReq());
        // childDevices is passed through to the SDK along with the panel and child ids.
        BwSDK.getDeviceModule().bindTrinityDevice(panelId, childId, childDevices, new IDeviceBindListener() {
            @Override
            public void onBindSuccess(int panelId, int childId) {
                // The panel and child ids from the callback are not used; the view always receives
                // an empty string.
                notifyUi(() -> getView().onBindTrinityChildDevSuccess(""));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void queryTrinityBindDevice(int panelId) {
        notifyUi(() -> getView().onQueryTrinityBindDevReq());
        BwSDK.getDeviceModule().queryTrinityBindDevice(panelId, new ITrinityPanelBindDevQueryListener() {
            @Override
            public void onGetTrinityPanelChildDevice(String childDevice) {
                // The bound-device result arrives as a string and is forwarded without parsing.
                notifyUi(() -> getView().onQueryTrinityBindDevSuccess(childDevice));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
