/*
 * Presenter that forwards light module screen actions to the BwSDK device and data-version modules
 * and relays their asynchronous answers to the view. Most action methods first tell the view a
 * request has begun, then pass an anonymous listener whose success, failure and timeout callbacks
 * each reach the view through notifyUi. Outside the OTA support check, failures map to onErrorMsg
 * and timeouts to onRequestTimeout. The two query methods are plain pass-throughs with no view
 * callbacks, and the presenter keeps no state of its own beyond the view handed to the base class.
 */
package com.peldelia.product.light_module.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IChildDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IChildDevicesAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.light_module.contract.LightModuleContract;

import java.util.ArrayList;
import java.util.List;

public class LightModulePtr extends BasePresenter<LightModuleContract.View> implements LightModuleContract.Ptr {

    public LightModulePtr(LightModuleContract.View view) {
        super( view);
    }

    /**
     * Synchronous lookup that sends nothing to the view, so callers rely on the return value
     * directly.
     */
    @Override
    public Device queryDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public List<List<Device>> queryChildDeviceByLightModuleOfDevId(int devId) {
        return BwSDK.getDeviceModule().queryChildDeviceByLightModuleOfDevId(devId);
    }

    @Override
    public void deleteDevice(int deviceId) {
        // The request callback is issued before the SDK call starts, so the view can show progress
        // ahead of the result.
        notifyUi(() -> getView().onDeviceDelRequest());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int devId) {
                notifyUi(() -> getView().onDeviceDel());
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(() -> getView().onErrorMsg(errorMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void editCommit(Device device) {
        notifyUi(() -> getView().onEditCommitRequest());
        BwSDK.getDeviceModule().editDevice(device, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int devId) {
                notifyUi(() -> getView().onEditCommit());
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(() -> getView().onErrorMsg(errorMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * Decides OTA support from the coordinator model and the device via
     * VersionModuleImpl.isSupportOTA. A cached hard version is used when it carries a coordinator
     * version; otherwise the hard version is requested from the data-version module. No request
     * callback is sent to the view here.
     */
    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if(hardVersion!= null){
            CoordinatorVersion coordinatorVer = hardVersion.getCoordinatorVersion();
            if(coordinatorVer!=null){
                final String model = coordinatorVer.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
                // Returning here skips the fetch below; without it the view would receive a second
                // onDeviceSupportOTAResp.
                return;
            }
        }
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // If the fetched version or its coordinator part is null, the view gets no answer
                // at all.
                if(hardVersion == null){
                    return;
                }
                CoordinatorVersion coordinatorVer = hardVersion.getCoordinatorVersion();
                if(coordinatorVer == null){
                    return;
                }
                final String model = coordinatorVer.getModel();
                notifyUi(() -> getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device)));
            }

            // Failure and timeout produce no view callback here, so the view receives no
            // onDeviceSupportOTAResp in these cases.
            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onTimeout(String msg) {

            }
        });
    }

    /**
     * Compares the model against one fixed model string, ignoring case; a null model yields false.
     */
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
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            @Override
            public void onDeviceUpdate(final int devId, final int updateStatus, final String updateUrl) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceUpdate(devId, updateStatus, updateUrl);
                    }
                });
            }

            @Override
            public void onFailed(final String errorMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(errorMsg);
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
    public void cancelUpdate(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCancelUpdateReq();
            }
        });
        // The SDK call takes a list of ids, so the single id is wrapped in a one-element list.
        List<Integer> devIds = new ArrayList<>();
        devIds.add(deviceId);
        BwSDK.getDataVersionModule().cancelDeviceUpdate(devIds, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceUpdates) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCancelUpdateSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(errorMsg);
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
    public void queryUpdateStatus(int deviceId) {
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        List<Integer> devIds = new ArrayList<>();
        devIds.add(deviceId);
        // Uses the same single-id list wrapping as cancelUpdate; here the returned DeviceUpdate
        // list reaches the view as is.
        BwSDK.getDataVersionModule().queryDeviceUpdateState(devIds, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceUpdates) {
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(deviceUpdates));
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(() -> getView().onErrorMsg(errorMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void loadDeviceAdd(int devId, int addType, int listSort) {
        notifyUi(() -> getView().onLoadDeviceAddLoading());
        // addType and listSort go to the device module unchanged. The view receives the addType
        // that the listener reports, which shadows the method argument.
        BwSDK.getDeviceModule().loadDeviceAdd(devId, addType, listSort, new IChildDevicesAddListener() {
            @Override
            public void onAddDeviceSuccess(List<Device> devices, int addType) {
                notifyUi(()-> getView().onLoadDeviceAddSuccess(devices, addType));
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(()-> getView().onErrorMsg(errorMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(()-> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void loadDeviceDel(int devId, int childId) {
        notifyUi(() -> getView().onLoadDeviceDelLoading());
        BwSDK.getDeviceModule().loadDeviceDel(devId, childId, new IChildDeviceDelListener() {
            // The listener's devId and childId shadow the method parameters, so the view receives
            // the ids reported by the SDK, with the child id as its second argument.
            @Override
            public void onDelSuccess(int devId, int childId) {
                notifyUi(() -> getView().onLoadDeviceDelSuccess(devId, childId));
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(() -> getView().onErrorMsg(errorMsg));
            }

            @Override
            public void onTimeout(String msg) {
                // The log line runs inside the UI runnable, after the timeout callback has been
                // delivered.
                notifyUi(() -> {getView().onRequestTimeout();
                LogUtils.d("LightModulePtr -- onTimeout ======》 ");});
            }
        });
    }
}
