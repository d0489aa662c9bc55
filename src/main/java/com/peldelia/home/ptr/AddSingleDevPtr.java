/*
 * Handles adding a single ZigBee device by opening the gateway's ZigBee network for joining,
 * closing it again, looking up a device by id and asking a device to identify itself. The
 * asynchronous calls report back only through notifyUi, mapping success, failure text and timeout
 * to matching view callbacks. The device lookup instead returns its result directly to the caller.
 */
package com.peldelia.home.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.home.contract.AddSingleDevContract;

public class AddSingleDevPtr extends BasePresenter<AddSingleDevContract.View> implements AddSingleDevContract.Ptr {

    public AddSingleDevPtr(AddSingleDevContract.View view) {
        super(view);
    }

    @Override
    public void netIn() {
        // The status passed to onZigBeeNetOpen is not checked, so every call of it is reported to
        // the view as the network being open.
        BwSDK.getGatewayModule().openZigBeeNet(250, new IZigBeeNetOpenListener() {
            @Override
            public void onZigBeeNetOpen(int status) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onNetIn();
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

    @Override
    public void netOff() {
        // an open time of 0 closes the ZigBee network
        BwSDK.getGatewayModule().openZigBeeNet(0, null);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // Unlike the other methods here, this runs synchronously and hands back whatever the
        // device module returns for the id.
        return BwSDK.getDeviceModule().queryDevice(deviceId);
    }

    @Override
    public void deviceIdentify(int deviceId, int identifyTime) {
        // The view learns of the request before sendIdentify is made. identifyTime is passed
        // through unchanged, and onIdentify reaches the view when the control module confirms.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onIdentifyRequest();
            }
        });
        BwSDK.getControlModule().sendIdentify(deviceId, identifyTime, new IDeviceIdentifyListener() {
            @Override
            public void onIdentify() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onIdentify();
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
