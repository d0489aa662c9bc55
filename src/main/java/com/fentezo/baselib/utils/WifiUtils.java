/*
 * Wraps the system WifiManager in a lazily created singleton that toggles Wi-Fi, reads the current
 * connection, lists scan results and enables a saved network. getInstance builds the instance
 * once, and that also fills the static wifiManager field, so the instance methods depend on
 * getInstance having run. Most methods forward straight to the matching WifiManager call.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * wifi工具类
 */
public class WifiUtils {
    public static WifiManager wifiManager;
    private static WifiUtils wifiUtils;

    private WifiUtils(Context context) {
        // The application context is used so the long-lived singleton does not keep a reference to
        // an Activity that was passed in.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The method is synchronized so that two threads cannot each build an instance. After the
     * first call, the context argument is ignored.
     */
    public static synchronized WifiUtils getInstance(Context context) {
        if (wifiUtils == null) {
            wifiUtils = new WifiUtils(context);
        }
        return wifiUtils;
    }

    /**
     * @return wifi是否可用
     */
    public boolean isWifiEnable() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * 启用wifi
     *
     * @return
     */
    public boolean enableWifi() {
        return wifiManager.setWifiEnabled(true);
    }

    /**
     * 关闭wifi
     *
     * @return
     */
    public boolean disableWifi() {
        return wifiManager.setWifiEnabled(false);
    }

    /**
     * 获取当前已连接wifi的SSID
     */
    public String getConnectedWifiSSID() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    /**
     * 获取当前已连接wifi的信息
     */
    public WifiInfo getConnectedWifi() {
        return wifiManager.getConnectionInfo();
    }

    /**
     * 获得周围可连接wifi的扫描结果
     */
    public List<ScanResult> scanWifi() {
        return wifiManager.getScanResults();
    }

    /**
     * 打开已保存的连接
     * @param ssid
     */
    public void connectWifi(String ssid){
        List<WifiConfiguration> configList = wifiManager.getConfiguredNetworks();
        if (configList == null) {
            return;
        }
        // 调用WifiManager的方法getConfiguredNetworks()
        // 可以获得已保存WifiConfiguration对象的列表

        for (WifiConfiguration conf : configList) {
            // 遍历找到WifiConfiguration对象,就可以连接了
            if (conf.SSID.equals(ssid)) {
                // Every saved entry whose SSID equals the argument is enabled. Passing true also
                // asks the system to disable the other networks. Saved SSIDs are usually stored in
                // double quotes, so the argument has to be in the same form to match.
                wifiManager.enableNetwork(conf.networkId, true);
            }
        }
    }
}
