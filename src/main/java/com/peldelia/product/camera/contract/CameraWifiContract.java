/*
 * Declares the camera Wi-Fi contract: the presenter scans nearby networks, reads and writes the
 * Wi-Fi setting and reboots the camera.
 */
package com.peldelia.product.camera.contract;

import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface CameraWifiContract {
    interface View extends IView {
        void onWifiConfig();

        void onRequestNearbyWifi();

        /**
         * Networks arrive one per call, with isLast set on the final one, so the View builds its
         * list step by step.
         */
        void onGetNearbyWif(WifiInfo wifiInfo, boolean isLast);

        void onGetWifiConfigReq();

        void onWifiConfigInfo(boolean success, WifiInfo currentWifi);

        void wifiConfigCallback(boolean success);
    }

    interface Ptr extends IPresenter {
        void getCameraNearbyWifi(String cameraId);

        void configWifiInfo(String cameraId, WifiInfo wifiInfo);

        void getWifiConfig(String cameraId);

        void rebootCamera(String cameraId);

    }
}
