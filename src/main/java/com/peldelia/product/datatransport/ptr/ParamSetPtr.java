/*
 * Reads and writes a device's serial settings (baud rate, parity bit and stop bit) through the SDK
 * device module for a parameter-setting view. getBaudInfo and onCommit each post a start callback
 * to the view through notifyUi, then issue the SDK call. The listener's success, failure and
 * timeout methods are also forwarded to the view through notifyUi. Errors go to onErrorMsg with
 * their message, while timeouts go to onRequestTimeout without it.
 */
package com.peldelia.product.datatransport.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudSetListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceBaudInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.datatransport.contract.ParamSetContract;

public class ParamSetPtr extends BasePresenter<ParamSetContract.View> implements ParamSetContract.Ptr {
    public ParamSetPtr(ParamSetContract.View view) {
        super(view);
    }

    @Override
    public void getBaudInfo(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onBaudQuery();
            }
        });
        // The DeviceBaudInfo delivered by the SDK is handed to the view as given, with no checks
        // or changes here.
        BwSDK.getDeviceModule().getDeviceBaudInfo(deviceId, new IDeviceBaudQueryListener() {
            @Override
            public void onBaudInfo(final DeviceBaudInfo baudInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onBaud(baudInfo);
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

            // Only the fact of the timeout reaches the view; timeoutMsg is dropped.
            @Override
            public void onTimeout(final String timeoutMsg) {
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
    public void onCommit(DeviceBaudInfo info) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onCommitRequest();
            }
        });
        // Only the device id, baud, parity bit and stop bit of info are sent, so info must not be
        // null.
        BwSDK.getDeviceModule().setDeviceBaudInfo(info.getDeviceId(), info.getBaud(),
                info.getParityBit(), info.getStopBit(), new IDeviceBaudSetListener() {
                    // The view's onCommit receives no data; the DeviceBaudInfo passed to this
                    // callback is not forwarded, so the view sees the stored values only through a
                    // later getBaudInfo.
                    @Override
                    public void onSetSuccess(DeviceBaudInfo info) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onCommit();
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
                    public void onTimeout(final String timeoutMsg) {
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
