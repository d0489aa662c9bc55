/*
 * Returns a camera's current Wi-Fi setup, with isSuport telling whether the camera supports it;
 * onTimeout covers no answer.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;

public interface IWifiConfigQueryListener extends ITimeout {

    /**
     * @param isSuport 是否支持
     */
    void onGetWifiConfig(String cmd, boolean isSuport, WifiInfo wifiInfo);

}
