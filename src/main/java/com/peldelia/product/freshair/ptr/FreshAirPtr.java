/*
 * Presenter that runs device status queries and control requests through the SDK control module.
 * Each request first notifies the view through notifyUi that it has started, then makes the SDK
 * call. Every SDK callback (result, failure or timeout) is forwarded to the view inside notifyUi
 * rather than being called directly from the listener. State and errors live in the view; the
 * presenter keeps none of its own.
 */
package com.peldelia.product.freshair.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.freshair.contract.FreshAirContract;

import java.util.List;

public class FreshAirPtr extends BasePresenter<FreshAirContract.View> implements FreshAirContract.Ptr {

    public FreshAirPtr(FreshAirContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int addr) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryDeviceStatus();
            }
        });

        // The listener reaches exactly one of onGetDeviceStatus, onFailed or onTimeout, and each
        // of them maps to a different view callback.
        BwSDK.getControlModule().getDeviceStatus(addr, new IGetDevStatusListener() {
            @Override
            public void onGetDeviceStatus(List<DeviceStatusInfo> statusInfoList, boolean isDeviceOnline) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry is forwarded; a null or empty list reaches the view
                        // as null.
                        DeviceStatusInfo statusInfo = statusInfoList != null && statusInfoList.size() > 0 ?
                                statusInfoList.get(0) : null;
                        getView().onGetDeviceStatus(statusInfo);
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
    public void controlFloorHeating(DeviceStatusInfo floorHeatingInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });

        // Uses the variant that calls back with a report. onControlResp forwards to
        // onControlSuccess without reading status or msg.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(floorHeatingInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int status, String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Failures and timeouts use the general IView callbacks, the same ones the
                        // status query uses.
                        getView().onErrorMsg(errorMsg);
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
