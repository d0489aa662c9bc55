/*
 * Acts as the presenter for the fresh-air device edit screen, turning each View request into a
 * device-module or version-module SDK call. Most operations follow the same order. First the
 * matching request or loading callback is posted to the View. Then the SDK is called, and its
 * listener posts a success callback, onErrorMsg or onRequestTimeout. Every View call is wrapped in
 * notifyUi, so the SDK listener threads do not call the View directly. queryDevice is the one
 * synchronous method, and toJudgeDeviceSupportOTA is the one asynchronous operation that posts no
 * request callback first.
 */
package com.peldelia.product.trinity_panel.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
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
import com.peldelia.product.trinity_panel.contract.FreshAir343EditContract;

import java.util.ArrayList;
import java.util.List;

public class FreshAir343EditPtr extends BasePresenter<FreshAir343EditContract.View> implements FreshAir343EditContract.Ptr {

    public FreshAir343EditPtr(FreshAir343EditContract.View view) {
        super(view);
    }

    @Override
    public Device queryDevice(int deviceId) {
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void deleteDevice(int deviceId) {
        // The request callback is queued before the SDK call starts, so the View can enter its
        // pending state ahead of any result.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceDelRequest();
            }
        });

        // The listener's deviceId parameter shadows the method argument, and neither is passed to
        // onDeviceDel.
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
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Failures go to the generic IView handlers rather than an
                        // operation-specific callback, so the View cannot tell from this call
                        // alone which request failed.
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
        // The Device is sent as given, so the edited fields must already be set on it before this
        // call.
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
            public void onFailed(String failedMsg) {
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

    /**
     * 开始判断设备是否支持升级
     *
     * @param device 当前设备
     */
    @Override
    public void toJudgeDeviceSupportOTA(Device device) {
        // Reads the process-wide hardware version cache first, so a later screen can skip the SDK
        // query once any caller has filled it.
        HardVersion hardVersion = HardVersionCache.getInstance().getHardVersion();

        // 本地缓存有这个集合 直接走本地缓存 直接判断
        if (hardVersion != null) {
            // A cached HardVersion with no coordinator version counts as a cache miss and falls
            // through to the SDK query below.
            CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
            if (coordinatorVersion != null) {
                String model = coordinatorVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The decision comes from VersionModuleImpl.isSupportOTA, applied to the
                        // coordinator model and the device, not from the private isSupportOTA in
                        // this class.
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
                // Returning here skips the SDK fetch, so a cache hit gives the View exactly one
                // onDeviceSupportOTAResp.
                return;
            }
        }

        BwSDK.getDataVersionModule().getHardVersion(new IHardVersionListener() {
            @Override
            public void onHardVersion(HardVersion hardVersion) {
                // A null result, a missing coordinator version, a failure or a timeout all end
                // without any View callback, so in those cases the View never receives
                // onDeviceSupportOTAResp.
                if (hardVersion == null) {
                    return;
                }
                CoordinatorVersion coordinatorVersion = hardVersion.getCoordinatorVersion();
                if (coordinatorVersion == null) {
                    return;
                }
                String model = coordinatorVersion.getModel();
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceSupportOTAResp(VersionModuleImpl.isSupportOTA(model, device));
                    }
                });
            }

            @Override
            public void onFailed(String message) {

            }

            @Override
            public void onTimeout(String message) {

            }
        });
    }

    // 仅型号 ZD322 视为支持升级
    private boolean isSupportOTA(String deviceModel) {
        return deviceModel != null && "ZD322".equalsIgnoreCase(deviceModel);
    }

    @Override
    public void updateDevice(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceUpdateReq();
            }
        });
        // The listener's deviceId, target version and download URL are passed to the View
        // unchanged.
        BwSDK.getDataVersionModule().requestDeviceUpdate(deviceId, new IDeviceUpdateListener() {
            @Override
            public void onDeviceUpdate(int deviceId, int newVersion, String url) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onDeviceUpdate(deviceId, newVersion, url);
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
        // The SDK cancel call takes a list of ids, so the single id is wrapped in a one-element
        // list; for example, 7 becomes [7].
        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);
        BwSDK.getDataVersionModule().cancelDeviceUpdate(ids, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceUpdates) {
                // The returned DeviceUpdate list is dropped, and the View is only told that the
                // cancel succeeded.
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

    //查询升级状态
    @Override
    public void queryUpdateStatus(int deviceId) {
        notifyUi(() -> getView().onQueryUpdateStatusReq());
        // Uses the same one-element id list as cancelUpdate, but here the returned DeviceUpdate
        // list is forwarded to the View.
        List<Integer> ids = new ArrayList<>();
        ids.add(deviceId);
        BwSDK.getDataVersionModule().queryDeviceUpdateState(ids, new IUpdateListener() {
            @Override
            public void onDeviceUpdate(List<DeviceUpdate> deviceUpdates) {
                notifyUi(() -> getView().onQueryUpdateStatusSuccess(deviceUpdates));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void bindDevice(int deviceId, int bindDeviceId) {
        notifyUi(() -> getView().onBindDevLoading());
        BwSDK.getDeviceModule().bindDevice(deviceId, bindDeviceId, new IDeviceBindListener() {
            @Override
            public void onBindSuccess(int deviceId, int bindDeviceId) {
                // Success passes an empty string as the bound device name, and both ids from the
                // listener go unused.
                notifyUi(() -> getView().onBindDevSuccess(""));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }


    @Override
    public void queryDeviceOfBindRelationShip(int deviceId) {
        notifyUi(() -> getView().onQueryDeviceOfBindRelationShipLoading());
        BwSDK.getDeviceModule().getBindDevice(deviceId, new IDeviceBindInfoListener() {
            @Override
            public void onBindInfo(int deviceId, int bindDeviceId) {
                // Only bindDeviceId is forwarded, and the listener's deviceId is ignored. Each of
                // the three outcomes is also logged at error level after being posted to the View.
                notifyUi(() -> getView().onQueryDeviceOfBindRelationShipSuccess(bindDeviceId));
                LogUtils.e("============= queryDeviceOfBindRelationShip - onBindInfo ============ bindDeviceId = " + bindDeviceId);
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
                LogUtils.e("============= queryDeviceOfBindRelationShip - onFailed ============ failedMsg = " + failedMsg);
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
                LogUtils.e("============= queryDeviceOfBindRelationShip - onTimeout ============ msg = " + msg);
            }
        });
    }
}
