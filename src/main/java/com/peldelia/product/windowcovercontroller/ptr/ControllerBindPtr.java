/*
 * Presenter for the binding screens that turns SDK device queries and bind requests into calls on
 * the view. Every view call is sent through notifyUi. The bind request first tells the view it has
 * started, then maps the SDK listener's success, failure and timeout onto onControlBind,
 * onErrorMsg and onRequestTimeout.
 */
package com.peldelia.product.windowcovercontroller.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.windowcovercontroller.contract.ControllerBindContract;

import java.util.List;

public class ControllerBindPtr extends BasePresenter<ControllerBindContract.View> implements ControllerBindContract.Ptr {


    public ControllerBindPtr(ControllerBindContract.View v) {
        super(v);
    }

    @Override
    public void getDeviceListByType(String... deviceType) {
        // The query runs on the calling thread; only the delivery of its result goes through
        // notifyUi.
        final List<Device> list = BwSDK.getDeviceModule().queryDeviceByType(deviceType);
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDeviceList(list);
            }
        });
    }

    @Override
    public void bindDevice(final int deviceId, final int targetDeviceId) {
        // Posted before the SDK call so the view shows its waiting state and any timer before a
        // result can come back.
        notifyUi(new Runnable() {

            @Override
            public void run() {
                getView().onControlBindReq();
            }
        });
        BwSDK.getDeviceModule().bindDevice(deviceId, targetDeviceId, new IDeviceBindListener() {
            @Override
            public void onBindSuccess(int deviceId, int status) {
                // deviceId and status here are the listener's own parameters, which shadow the
                // method's arguments.
                notifyUi(() -> getView().onControlBind(deviceId, status));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String errMsg) {
                // The SDK's message is dropped; the view only learns that the request timed out.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

}
