/*
 * Sends a dimmable-light control command for the control screen. control first posts onControl
 * through notifyUi, then hands the DeviceStatusInfo to the SDK control module with report
 * callback. The view receives onControlSuccess on any response, onErrorMsg with the failure text,
 * or onRequestTimeout. All view calls go through notifyUi.
 */
package com.peldelia.product.adjust_light.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.adjust_light.contract.AdjustLightContract;

/**
 * 调光灯控制 presenter
 */
public class AdjustLightPtr extends BasePresenter<AdjustLightContract.View> implements AdjustLightContract.Ptr {
    public AdjustLightPtr(AdjustLightContract.View view) {
        super(view);
    }

    @Override
    public void control(DeviceStatusInfo deviceStatusInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControl();
            }
        });
        // The two fixed numeric arguments are passed to the SDK as they stand.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, 8000, 10000, new IDeviceControlListener() {
            @Override
            public void onControlResp(int reportCode, String failedMsg) {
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
