/*
 * Presenter for the thermostat control screen. Each of its two requests first tells the view that
 * work has begun, then calls the SDK control module. It routes the listener's result, failure
 * message or timeout back to a matching view method, and every view call, including the start
 * notice, is wrapped in notifyUi. No state is kept between calls: the deviceId or the status
 * object goes straight to the SDK.
 */
package com.peldelia.product.thermostat.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.thermostat.contract.ThermostatControlContract;

import java.util.List;

/**
 * description ：中央空调控制逻辑处理
 */
public class ThermostatControlPtr extends BasePresenter<ThermostatControlContract.View> implements ThermostatControlContract.Ptr {
    public ThermostatControlPtr(ThermostatControlContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int deviceId) {
        // Lets the view show a waiting state before the asynchronous status request is sent.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryDeviceStatus();
            }
        });

        BwSDK.getControlModule().getDeviceStatus(deviceId, new IGetDevStatusListener() {
            @Override
            public void onGetDeviceStatus(final List<DeviceStatusInfo> deviceStatusInfoList, boolean isFinish) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry of the returned list is used. A null or empty list
                        // reaches the view as a null status, so onGetDeviceStatus must accept
                        // null. For a list of two entries, entry 0 is passed and entry 1 is
                        // dropped.
                        DeviceStatusInfo deviceStatus = null;
                        if (deviceStatusInfoList != null && deviceStatusInfoList.size() > 0) {
                            deviceStatus = deviceStatusInfoList.get(0);
                        }
                        getView().onGetDeviceStatus(deviceStatus);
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
                // The timeout message is not passed on, so the view only learns that the request
                // timed out.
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
    public void controlThermostat(DeviceStatusInfo deviceStatusInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });

        // The settings to apply travel inside deviceStatusInfo, which is sent as a whole to the
        // control module.
        BwSDK.getControlModule().controlDevice(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int i, String s) {
                // The response's integer and string are not inspected, so any response counts as
                // success for the view. Only onFailed and onTimeout lead to other view calls.
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlSuccess();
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
}
