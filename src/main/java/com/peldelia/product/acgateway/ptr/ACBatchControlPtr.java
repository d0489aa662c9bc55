/*
 * Reads one device's status and sends a control command through the SDK control module, reporting
 * each step to the view. Each public method first posts a start event, then makes the asynchronous
 * SDK call. The listener callbacks pass their outcome back through notifyUi as a status, an error
 * message or a timeout. No state is kept between calls, and the view is reached only through
 * getView().
 */
package com.peldelia.product.acgateway.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.acgateway.contract.ACBatchControlContract;

import java.util.List;

public class ACBatchControlPtr extends BasePresenter<ACBatchControlContract.View>
        implements ACBatchControlContract.Ptr {
    /**
     * The view is stored by BasePresenter, and every callback below reaches it through getView().
     */
    public ACBatchControlPtr(ACBatchControlContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int deviceId) {
        // The start event is posted before the request is sent, so the view is told of the query
        // before any answer can come back.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryDeviceStatus();
            }
        });
        BwSDK.getControlModule().getDeviceStatus(deviceId, new IGetDevStatusListener() {
            @Override
            public void onGetDeviceStatus(List<DeviceStatusInfo> statusInfoList, boolean flag) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry of the list is used, so a null or empty list hands
                        // the view null and onGetDeviceStatus must accept that. The flag argument
                        // is not read.
                        DeviceStatusInfo info = null;
                        if (statusInfoList != null && statusInfoList.size() > 0) {
                            info = statusInfoList.get(0);
                        }
                        getView().onGetDeviceStatus(info);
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
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout text is dropped here, so the view only learns that a timeout
                        // happened, not its message.
                        getView().onRequestTimeout();
                    }
                });
            }
        });
    }

    @Override
    public void controlACExt(DeviceStatusInfo info) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });
        // The caller's info is passed on unchanged with the fixed value 8000. ACExtControlPtr uses
        // controlDeviceCallbackWithReport with a second value instead.
        BwSDK.getControlModule().controlDeviceCallback(info,
                8000,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(int code, String failedMsg) {
                        // Neither code nor failedMsg is read, so every control response reaches
                        // the view as onControlSuccess.
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onControlSuccess();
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
