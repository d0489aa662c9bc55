/*
 * Presenter for the smart panel edit screen: it turns each view request into an asynchronous call
 * on the SDK device or version module and forwards the listener outcome back to the view. Apart
 * from queryDevice and toJudgeDeviceSupportOTA, each method first tells the view that a request is
 * pending. It then maps the module's success, failure and timeout callbacks to matching view
 * methods, each routed through BasePresenter's notifyUi. Failure text is passed on to the view,
 * while timeout text is dropped. The update, cancel and status methods work on a single device id
 * for firmware upgrade.
 */
package com.peldelia.product.smart_panel.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelQueryListener;
import com.fentezo.baselib.functionmodule.version.VersionModuleImpl;
import com.fentezo.baselib.functionmodule.version.beans.CoordinatorVersion;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDeviceUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.smart_panel.contract.SmartPanelEditContract;

import java.util.ArrayList;
import java.util.List;

public class SmartPanelEditPtr extends BasePresenter<SmartPanelEditContract.View> implements SmartPanelEditContract.Ptr {
    
    public SmartPanelEditPtr(SmartPanelEditContract.View view) {
        super(view);
    }
    
    @Override
    public Device queryDevice(int deviceId) {
        // Returns the device module's answer directly and synchronously, so no pending, error or
        // timeout callback reaches the view; queryDeviceFromGw is the asynchronous gateway round
        // trip.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }
    
    @Override
    public void queryDeviceFromGw(int deviceId) {
        // The pending callback is issued before the SDK call is started, so the view can show its
        // waiting state before any response callback is produced.
        notifyUi(() -> getView().onDeviceQueryReq());
        BwSDK.getDeviceModule().querySmartPanel(deviceId, new ISmartPanelQueryListener() {
            
            @Override
            public void onGetSmartPanel(SmartPanel smartPanel) {
                notifyUi(() -> getView().onDeviceQueryResponse(smartPanel));
            }
            
            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
                // The timeout text is discarded; the view only learns that the request timed out,
                // while onFailed forwards its message.
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }
    
    @Override
    public void deleteDevice(int deviceId) {
        notifyUi(() -> getView().onDeviceDelRequest());
        BwSDK.getDeviceModule().deleteDevice(deviceId, new IDeviceDelListener() {
            @Override
            public void onDelSuccess(int deviceId) {
                notifyUi(() -> {
                    getView().onDeviceDel();
                });
            }
            
            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }
    
    @Override
    public void addCommit(SmartPanel smartPanel) {
        notifyUi(() -> getView().onAddSmartPanelLoading());
        BwSDK.getDeviceModule().addSmartPanel(smartPanel, new ISmartPanelAddListener() {
            
            @Override
            public void onSmartPanelAdd(SmartPanel smartPanel) {
                notifyUi(() -> {
                    getView().onAddSmartPanelSuccess(smartPanel);
                });
            }
            
            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }
    
    @Override
    public void editCommit(SmartPanel smartPanel) {
        notifyUi(() -> getView().onEditCommitRequest());
        BwSDK.getDeviceModule().editDevice(smartPanel, new IDeviceEditListener() {
            @Override
            public void onEditSuccess(int deviceId) {
                notifyUi(() -> {
                    getView().onEditCommit();
                });
            }
            
            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }
    
    @Override
    public void toJudgeDeviceSupportOTA(final Device device) {
        // Tries the cached hardware version first; when both it and its coordinator version are
        // present, the answer is computed from the coordinator model without contacting the
        // gateway.
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();
        if (hardVersion != null) {
            CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
            if(coordinatorVersion != null){
                String gwModel = coordinatorVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(gwModel,device));
                    }
                });
                // Returning here stops the gateway query below from running and sending the view a
                // second response for the same check.
                return;
            }
        }
        
        // No cached coordinator info, ask the gateway for its hardware version
        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // A null version or coordinator version ends the flow quietly, so the view never
                // receives onDeviceSupportOTAResp for this call.
                if(hardVersion == null){
                    return;
                }
                CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
                if(coordinatorVersion == null){
                    return;
                }
                String gwModel = coordinatorVersion.getModel();
                notifyUi(() -> {
                    getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(gwModel,device));
                });
            }
            
            // Failure and timeout are both ignored, so unlike the other requests no error or
            // timeout callback reaches the view for the support check.
            @Override
            public void onFailed(String failedMsg) {
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
            }
        });
    }
    
    private boolean isSupportOTA(final String coordinatorModel) {
        if (coordinatorModel == null) {
            return false;
        }
        return "ZD322".equalsIgnoreCase(coordinatorModel);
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
            public void onDeviceUpdate(int deviceId, int state, String failedReason) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceUpdate(deviceId, state, failedReason);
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
            public void onTimeout(String timeoutmsg) {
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
        // The version module takes a list of ids, so the single id is wrapped in a one-element
        // list.
        List<Integer> list = new ArrayList<>();
        list.add(deviceId);
        BwSDK.getDataVersionModule().cancelDeviceUpdate(list, new IUpdateListener() {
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
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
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
        // Same one-element wrapping as cancelUpdate, because queryDeviceUpdateState also takes a
        // list of ids.
        List<Integer> list = new ArrayList<>();
        list.add(deviceId);
        BwSDK.getDataVersionModule().queryDeviceUpdateState(list, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceUpdates) {
                // The list from the module is handed to the view unfiltered.
                notifyUi(() -> {
                    getView().onQueryUpdateStatusSuccess(deviceUpdates);
                });
            }
            
            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onErrorMsg(failedMsg);
                });
            }
            
            @Override
            public void onTimeout(String timeoutmsg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }
}
