/*
 * Presenter for the music device screen that turns view requests into SDK calls and relays each
 * outcome back through notifyUi. Connecting takes two steps: discovery by MAC code first, then a
 * TCP connect to the same MAC code, made only after a device is discovered. Control and status
 * query send the same SDK request and differ only in the isQuery flag passed to onControlReq, so
 * what the device does depends on the DeviceStatusInfo the caller builds. Each request signals its
 * start to the view before the SDK call is made.
 */
package com.peldelia.product.xwmusic.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceConnectListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceDiscoverListener;
import com.fentezo.baselib.functionmodule.device.messagebean.TcpDevice;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.xwmusic.contract.XwMusicContract;

public class XwMusicPtr extends BasePresenter<XwMusicContract.View> implements XwMusicContract.Ptr {

    public XwMusicPtr(XwMusicContract.View view) {
        super(view);
    }

    /**
     * macCode is final because the anonymous listeners capture it.
     */
    @Override
    public void connectToMusic(final String macCode) {
        // onConnecting is sent before discovery starts, so the view sees it even if discovery
        // fails at once.
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onConnecting();
            }
        });
        BwSDK.getDeviceModule().discoverTcpBgMusic(macCode, new ITcpDeviceDiscoverListener() {
            @Override
            public void onDiscover(TcpDevice device) {
                // The discovered TcpDevice is ignored, and the connect step is given only macCode.
                todoConnect(macCode);
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnectFailed(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's timeout text is dropped in favour of a fixed no-device-found
                        // message, whereas onFailed passes on the SDK's own text.
                        getView().onConnectFailed("没有发现设备");
                    }
                });
            }
        });
    }

    /**
     * Second connection step, run only from the discovery callback; each of its three outcomes
     * maps to either onConnected or onConnectFailed.
     */
    private void todoConnect(final String macCode) {
        BwSDK.getDeviceModule().connectTcpBgMusic(macCode, new ITcpDeviceConnectListener() {
            @Override
            public void onConnectSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnected();
                    }
                });

            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onConnectFailed(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(final String timeoutMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // As with discovery, the timeout reason is replaced by a fixed
                        // connection-timeout message.
                        getView().onConnectFailed("连接超时");
                    }
                });
            }
        });
    }

    /**
     * Tells the view a control request has started (isQuery false), then sends the command. The
     * reply JSON goes unparsed to onControlCallBack, and maxDelay is ignored.
     */
    @Override
    public void controlDevice(final DeviceStatusInfo deviceStatusInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlReq(false);
            }
        });
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int maxDelay, final String jsonData) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlCallBack(jsonData);
                    }
                });
            }

            @Override
            public void onFailed(final String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // Failures go to the base view's onErrorMsg, not to onConnectFailed, and
                        // timeouts go to onRequestTimeout, which drops the SDK's timeout text.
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

    /**
     * Same flow as controlDevice, except that onControlReq receives true. Query replies and
     * control replies both arrive through onControlCallBack, so that flag is the view's only way
     * to tell them apart.
     */
    @Override
    public void queryDeviceStatus(final DeviceStatusInfo deviceStatusInfo) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onControlReq(true);
            }
        });
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, new IDeviceControlListener() {
            @Override
            public void onControlResp(int maxDelay, final String jsonData) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onControlCallBack(jsonData);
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
}
