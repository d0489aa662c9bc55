/*
 * Sends ZigBee music queries and control commands through the SDK control module and relays each
 * outcome to the bound view through notifyUi. A query or a controlled command first triggers the
 * view's request callback. The SDK listener then maps a response to the matching result callback,
 * a failure to onErrorMsg and a timeout to onRequestTimeout. The variant without a response
 * reports nothing to the view.
 */
package com.peldelia.product.zigbeeMusic.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.zigbeeMusic.contract.ZigBeeMusicContract;
import com.peldelia.product.zigbeeMusic.util.ZBMusicControlHelper;

public class ZigBeeMusicPtr extends BasePresenter<ZigBeeMusicContract.View>
        implements ZigBeeMusicContract.Ptr {

    public ZigBeeMusicPtr(ZigBeeMusicContract.View view) {
        super(view);
    }

    @Override
    public void queryStatus(int deviceId) {
        // The request callback is handed to notifyUi before the command is sent to the SDK.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQueryDeviceStatus();
            }
        });
        // The first use of ZBMusicControlHelper runs its static loader, so an unreadable
        // music.json surfaces here as a class initialization error.
        DeviceStatusInfo info = ZBMusicControlHelper.queryCmd(deviceId);
        BwSDK.getControlModule().controlDeviceCallbackWithReport(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int code, String jsonData) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onQueryBack(jsonData);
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
                // The timeout text is dropped; the view only learns that a timeout happened.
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
    public void controlDevice(DeviceStatusInfo statusInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlReq();
            }
        });
        BwSDK.getControlModule().controlDeviceCallbackWithReport(statusInfo,
                new IDeviceControlListener() {
                    @Override
                    public void onControlResp(int code, String jsonData) {
                        notifyUi(new Runnable() {
                            @Override
                            public void run() {
                                getView().onControlCallBack(jsonData);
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

    @Override
    public void controlDeviceWithoutResp(DeviceStatusInfo statusInfo) {
        // With a null listener no response, failure or timeout is delivered, and no view callback
        // fires, not even onControlReq.
        BwSDK.getControlModule().controlDevice(statusInfo, null);
    }
}
