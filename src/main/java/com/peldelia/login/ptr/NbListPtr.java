/*
 * Presenter for a list of NB devices. Each method tells the view that a request is loading, calls
 * the matching BwSDK NB-module operation, and turns that operation's listener callbacks into
 * success, failure or timeout calls on the view. Every view call goes through notifyUi except the
 * null check in controlDevice. Failures carry the SDK's message. Every timeout, whatever the
 * operation, goes to the same onRequestTimeout and its message is dropped. No state is kept
 * between calls, so nothing here stops requests from overlapping.
 */
package com.peldelia.login.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.nb_cache.NbDeviceListHelper;
import com.fentezo.baselib.functionmodule.nb_dev.bean.NbDeviceStatusInfo;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbControlDevListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevBindListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevInfoListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevUnbindListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbDevUpdateListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbGetDevListListener;
import com.fentezo.baselib.functionmodule.nb_dev.listener.INbGetDevStatusListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.login.contract.NbListContract;

import java.util.List;

/**
 * The view is handed to BasePresenter and read back through getView() inside every callback.
 */
public class NbListPtr extends BasePresenter<NbListContract.View> implements NbListContract.Ptr {
    public NbListPtr(NbListContract.View view) {
        super(view);
    }

    @Override
    public void getNbDevInfo(String device_id) {
        notifyUi(() -> getView().onGetNBDevInfoLoading());
        // The view receives the Device the SDK returns, not the id that was requested.
        BwSDK.getNBModule().getNbDevInfo(device_id, new INbDevInfoListener() {
            @Override
            public void onGetNbDevInfoSuccess(Device device) {
                notifyUi(() -> getView().onGetNBDevInfoSuccess(device));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onGetNBDevInfoFailure(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void bindNb(Device device, int dev_count) {
        notifyUi(() -> getView().onBindNBLoading());
        // dev_count goes straight to the SDK. On success the view gets the callback's Device,
        // which shadows the argument and may not be the object passed in.
        BwSDK.getNBModule().bindNbDev(device, dev_count, new INbDevBindListener() {
            @Override
            public void onNbDevBindSuccess(Device device) {
                notifyUi(() -> getView().onBindNBSuccess(device));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onBindNBFailure(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void unBindNb(String device_id) {
        notifyUi(() -> getView().onUnBindNbLoading());
        // Unbinding reports success with no payload, so the view must already know which device_id
        // it asked to remove.
        BwSDK.getNBModule().unbindNbDev(device_id, new INbDevUnbindListener() {
            @Override
            public void onNbDevUnbindSuccess() {
                notifyUi(() -> getView().onUnBindNbSuccess());
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onUnBindNbFailure(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void updateNbDevInfo(Device device) {
        notifyUi(() -> getView().onUpdateNbInfoLoading());
        // As in bindNb, the success callback's Device shadows the parameter, so the view gets
        // whatever the SDK hands back.
        BwSDK.getNBModule().updateNbDev(device, new INbDevUpdateListener() {
            @Override
            public void onNbDevUpdateSuccess(Device device) {
                notifyUi(() -> getView().onUpdateNbInfoSuccess(device));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onUpdateNbInfoFailure(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }


    @Override
    public void getNbDevList(String user) {
        notifyUi(() -> getView().onGetNBDevListLoading());
        // Fetches one user's device list from the SDK. getNbListFromDB reports through the same
        // success method.
        BwSDK.getNBModule().getNbDevList(user, new INbGetDevListListener() {
            @Override
            public void onGetNbDevListSuccess(List<Device> list) {
                notifyUi(() -> getView().onGetNBDevListSuccess(list));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onGetNBDevListFailed(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void getNbListFromDB() {
        // Reads the cached NB device list synchronously and reuses onGetNBDevListSuccess, so the
        // view cannot tell cached data from a fresh fetch. No loading call comes first, and the
        // helper's result is passed on unchanged.
        List<Device> deviceList = NbDeviceListHelper.getInstance().getCacheNbDevList();
        notifyUi(() -> getView().onGetNBDevListSuccess(deviceList));
    }

    @Override
    public void getDeviceState(List<String> list) {
        notifyUi(() -> getView().onGetDeviceStateLoading());
        // The listener comes first and the requested ids last. Inside the callback, the name list
        // refers to the status results, which shadow the requested ids.
        BwSDK.getNBModule().getDeviceStatus(new INbGetDevStatusListener() {
            @Override
            public void onGetDeviceStatus(List<NbDeviceStatusInfo> list, boolean is_last_msg) {
                // is_last_msg is forwarded unchanged, leaving it to the view to decide when a
                // status report is complete.
                notifyUi(() -> getView().onGetDeviceStateSuccess(list, is_last_msg));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onGetDeviceStateFailure(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        }, list);
    }

    @Override
    public void controlDevice(NbDeviceStatusInfo device,
                              int element,
                              int cmd_val) {
        // A null device stops here with an error message and no loading call. This view call runs
        // directly on the calling thread rather than through notifyUi.
        if (device == null) {
            getView().onErrorMsg("没有可执行的指令");
            return;
        }
        notifyUi(() -> getView().onControlDeviceLoading());
        // element and cmd_val go to the SDK unchanged. Only the response text reaches the view;
        // the callback's imei is not passed on.
        BwSDK.getNBModule().controlDeviceCallbackWithReport(device, element, cmd_val, new INbControlDevListener() {
            @Override
            public void onControlResp(String resp, String imei) {
                notifyUi(() -> getView().onControlDeviceSuccess(resp));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onControlDeviceFailed(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
