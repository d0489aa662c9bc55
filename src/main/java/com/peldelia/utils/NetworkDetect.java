/*
 * Reports one status string for the device's connectivity by reading ConnectivityManager types 0
 * (mobile) and 1 (Wi-Fi). Wi-Fi is checked first, then the not-ping flag, then mobile, and each
 * flag is cleared as its status is returned.
 */
package com.peldelia.utils;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkDetect {
    public static final String NO_NETWORK = "NO NETWORK";
    public static final String WIFI_CONNECTED = "WIFI: CONNECTED";
    public static final String MOBILE_CONNECTED = "3G: CONNECTED";
    public static final String WIFI_NOT_PING = "WIFI: NOTPING";
    private static boolean mobileFlag=false;
    private static boolean wifiFlag=false;
    private static boolean wifiNotPingFlag=false;
    public static String checkNetworkInfo(Context mContext) {
        ConnectivityManager conMan = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mobileFlag=false;
        // getNetworkInfo returns null for a type the device does not support, so the mobile state
        // is read only when present.
        if(conMan.getNetworkInfo(0)!=null) {
            String str = conMan.getNetworkInfo(0).getState().toString();
            if ("CONNECTED".equalsIgnoreCase(str)) {
               mobileFlag=true;
            }
        }
        String str = conMan.getNetworkInfo(1).getState().toString();
        if ("CONNECTED".equalsIgnoreCase(str)) {
            wifiFlag=true;
        }
        // Wi-Fi takes priority over mobile when both are connected.
        if (wifiFlag) {
            wifiFlag=false;
            return WIFI_CONNECTED;
        }else if(wifiNotPingFlag){
            wifiNotPingFlag=false;
            return WIFI_NOT_PING;
        } else if (mobileFlag) {
            mobileFlag=false;
            return MOBILE_CONNECTED;
        } else{
            return NO_NETWORK;
        }
    }
}
