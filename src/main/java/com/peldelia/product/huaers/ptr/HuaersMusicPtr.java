/*
 * Sends requests to the device through the SDK control module. Each method first tells the view
 * that a request started, then forwards the reply message, a timeout or a failure back to the view
 * through notifyUi. controlDevice sends plain commands, such as collecting a song.
 * queryDeviceStatus uses the call that also produces a state report, which is where the activity
 * reads list data.
 */
package com.peldelia.product.huaers.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.huaers.contract.HuaersMusicContract;

public class HuaersMusicPtr extends BasePresenter<HuaersMusicContract.View> implements HuaersMusicContract.Ptr {

    public HuaersMusicPtr(HuaersMusicContract.View view) {
        super(view);
    }

    @Override
    public void controlDevice(DeviceStatusInfo info) {
        // The false flag marks a command rather than a query; HuaersListActivity ignores it.
        notifyUi(() -> getView().onControlReq(false));
        BwSDK.getControlModule().controlDevice(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String message) {
                // Only the message is passed on; the response code is not given to the view.
                notifyUi(() -> getView().onControlCallBack(message));
            }

            @Override
            public void onTimeout(String log) {
                notifyUi(() -> getView().onRequestTimeout());
            }

            @Override
            public void onFailed(String log) {
                notifyUi(() -> getView().onErrorMsg(log));
            }
        });
    }

    @Override
    public void queryDeviceStatus(DeviceStatusInfo info) {
        notifyUi(() -> getView().onControlReq(true));
        // The reply here only signals that the request was accepted; the requested list comes
        // later as a device_state_report message.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String message) {
                notifyUi(() -> getView().onControlCallBack(message));
            }

            @Override
            public void onTimeout(String log) {
                notifyUi(() -> getView().onRequestTimeout());
            }

            @Override
            public void onFailed(String log) {
                notifyUi(() -> getView().onErrorMsg(log));
            }
        });
    }
}
