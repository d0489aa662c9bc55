/*
 * Streams a camera's nearby Wi-Fi networks one per call; isEnd marks the last entry, and onTimeout
 * covers no answer.
 */
package com.fentezo.baselib.functionmodule.camera.listener;

import com.fentezo.baselib.functionmodule.camera.messagebeans.WifiInfo;

public interface INearbyWifiListener extends ITimeout {

    /**
     * @param isEnd    表示是最后一个wifi
     */
    void onScannedWifi(String cmd, WifiInfo wifiInfo, boolean isEnd);

}
