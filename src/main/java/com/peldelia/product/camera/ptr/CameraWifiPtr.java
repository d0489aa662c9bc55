/*
 * Presenter for a camera Wi-Fi screen. It reads the camera's current Wi-Fi configuration, lists
 * networks the camera can see, applies a new network, and reboots the camera. Each request first
 * notifies the view that it has started, then hands CameraModule a listener whose timeout and
 * result callbacks reach the view through notifyUi. The device id in the results is dropped, so
 * replies are not matched to a uid here.
 */
package com.peldelia.product.camera.ptr;

import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.INearbyWifiListener;
import com.fentezo.baselib.functionmodule.camera.listener.IWIfiConfigListener;
import com.fentezo.baselib.functionmodule.camera.listener.IWifiConfigQueryListener;
import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;
import com.fentezo.uilibs.BasePresenter;
import com.peldelia.product.camera.contract.CameraWifiContract;

public class CameraWifiPtr extends BasePresenter<CameraWifiContract.View> implements CameraWifiContract.Ptr {

    public CameraWifiPtr(CameraWifiContract.View view) {
        super(view);
    }

    @Override
    public void getWifiConfig(String  uid) {

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onGetWifiConfigReq();
            }
        });
        CameraModule.getInstance().getWifiConfigInfo(uid, new IWifiConfigQueryListener() {
            @Override
            public void onTimeout() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }

            @Override
            public void onGetWifiConfig(String did, final boolean isEnable, final WifiInfo wifiInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onWifiConfigInfo(isEnable,wifiInfo);
                    }
                });
            }
        });
    }

    @Override
    public void getCameraNearbyWifi(String uid) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onRequestNearbyWifi();
            }
        });
        CameraModule.getInstance().getCameraNearbyWifi(uid, new INearbyWifiListener() {
            @Override
            public void onTimeout() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }

            @Override
            public void onScannedWifi(String did, final WifiInfo  wifiInfo, final boolean isNormalEnd) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGetNearbyWif(wifiInfo,isNormalEnd);
                    }
                });
            }
        });
    }

    @Override
    public void configWifiInfo(String uid, final WifiInfo wifiInfo) {

        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onWifiConfig();
            }
        });
        // wifiInfo must be non-null. Its SSID, auth type, password and channel are read here and
        // passed to configCameraWifi in the order ssid, authType, password, channel.
        String ssid = wifiInfo.getSsid();
        int authType = wifiInfo.getAuthType();

        int channel = wifiInfo.getChannel();
        String ssidPwd = wifiInfo.getPassword();
        CameraModule.getInstance().configCameraWifi(uid, ssid, authType, ssidPwd,channel,new IWIfiConfigListener() {
            @Override
            public void onTimeout() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }

            @Override
            public void onConfigCallBack(final boolean isConfigSuccess) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().wifiConfigCallback(isConfigSuccess);
                    }
                });
            }
        });

    }

    @Override
    public void rebootCamera(String uid) {
        CameraModule.getInstance().rebootCamera(uid);
    }
}
