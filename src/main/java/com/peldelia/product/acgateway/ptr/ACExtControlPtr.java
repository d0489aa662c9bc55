/*
 * Queries a device's status and sends control commands through the SDK control module, relaying
 * each outcome to the view. Both public methods post a start event to the view before making their
 * asynchronous SDK request. Each listener callback then posts the result, the failure text or a
 * bare timeout notice through notifyUi. The class keeps no fields of its own beyond the view held
 * by BasePresenter.
 */
package com.peldelia.product.acgateway.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.acgateway.contract.ACExtControlContract;

import java.util.List;

public class ACExtControlPtr extends BasePresenter<ACExtControlContract.View>
        implements ACExtControlContract.Ptr {
    /**
     * BasePresenter keeps this view, and the SDK callbacks reach it through getView().
     */
    public ACExtControlPtr(ACExtControlContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int deviceId) {
        // The view gets onQueryDeviceStatus before the SDK call starts, so it hears of the request
        // before any answer arrives.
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
                        // Only the head of the list is used. Given a null or empty list, the view
                        // receives null, and the flag parameter is ignored.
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
                        // The timeoutMsg text is not forwarded. Only the fact of the timeout
                        // reaches the view.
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
        // Uses the report-waiting variant of the control call with the fixed values 8000 and
        // 12000, unlike ACBatchControlPtr, which calls controlDeviceCallback with 8000 alone.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info,
                8000,
                12000,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(int code, String failedMsg) {
                        // The response code and message are not checked, so any onControlResp
                        // results in onControlSuccess on the view.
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
