package com.fentezo.baselib.network;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Current network type, read from ConnectivityManager. init must run first (BwSDK.init does it).
 */
public final class NetWorkUtils {

    public enum NetworkType {
        /** No connected network. */
        NONE,
        WIFI,
        MOBILE,
        ETHERNET,
        /** Connected, but of another kind, or the type cannot be read (e.g. before init). */
        UNKNOWN
    }

    private static Application sApplication;

    private NetWorkUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    /**
     * @return the type of the active network; NONE when no network is connected, UNKNOWN when
     * init has not run or the system gives no answer
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        Application app = sApplication;
        if (app == null) {
            return NetworkType.UNKNOWN;
        }
        ConnectivityManager cm;
        try {
            cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            return NetworkType.UNKNOWN;
        }
        if (cm == null) {
            return NetworkType.UNKNOWN;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null) {
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return NetworkType.WIFI;
                        }
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            return NetworkType.ETHERNET;
                        }
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return NetworkType.MOBILE;
                        }
                        return NetworkType.UNKNOWN;
                    }
                }
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NetworkType.NONE;
            }
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.WIFI;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkType.ETHERNET;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.MOBILE;
                default:
                    return NetworkType.UNKNOWN;
            }
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state cannot be read; do not block connections.
            return NetworkType.UNKNOWN;
        }
    }
}
