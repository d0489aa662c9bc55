/*
 * Presenter that turns the screen's two requests, a status query and a control command, into
 * asynchronous calls on the SDK control module and relays each outcome back to the view. Every
 * request first posts a progress callback to the view. The listener's reply, failure or timeout is
 * then posted through notifyUi to onGetDeviceStatus or onControlSuccess, to onErrorMsg, or to
 * onRequestTimeout. The view stays responsible for dismissing its progress and applying the data.
 */
package com.peldelia.product.floorheating.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IGetDevStatusListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.floorheating.contract.FHControlContract;

import java.util.List;

public class FHPtr extends BasePresenter<FHControlContract.View> implements FHControlContract.Ptr {

    public FHPtr(FHControlContract.View view) {
        super(view);
    }

    @Override
    public void getDeviceStatus(int deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryDeviceStatus();
            }
        });
        // The device id is passed on as given, including -1 from a screen opened without a device.
        BwSDK.getControlModule().getDeviceStatus(deviceId, new IGetDevStatusListener() {

            @Override
            public void onGetDeviceStatus(final List<DeviceStatusInfo> statusInfoList, boolean isEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first entry of the list is used. A null or empty list gives
                        // null, which the view handles by repainting its current fields.
                        DeviceStatusInfo status = statusInfoList != null && statusInfoList.size() > 0 ? statusInfoList.get(0) : null;
                        getView().onGetDeviceStatus(status);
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
    public void controlFloorHeating(DeviceStatusInfo cmd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });
        // The response only leads to onControlSuccess, which ends the progress on the view. The
        // resulting device state reaches the screen through its state-report handling, not through
        // this call.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(cmd, new IDeviceControlListener() {
            @Override
            public void onControlResp(int resultCode, String errorMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlSuccess();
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
            public void onTimeout(String failedMsg) {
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
