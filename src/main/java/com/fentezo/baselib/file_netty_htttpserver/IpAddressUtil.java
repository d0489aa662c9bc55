package com.fentezo.baselib.file_netty_htttpserver;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The phone's own IPv4 address on the local network, which the gateway uses to reach the file
 * server started by the project-config screens.
 */
public final class IpAddressUtil {

    private IpAddressUtil() {
    }

    /**
     * @return the Wi-Fi address when Wi-Fi is connected, else the first non-loopback IPv4 address
     * of any interface that is up, in dotted form ("192.168.1.20"); "" when there is none
     */
    public static String getIPAddress(Context context) {
        String wifiIp = getWifiIp(context);
        if (wifiIp != null) {
            return wifiIp;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    private static String getWifiIp(Context context) {
        if (context == null) {
            return null;
        }
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null || !wm.isWifiEnabled()) {
                return null;
            }
            WifiInfo info = wm.getConnectionInfo();
            if (info == null) {
                return null;
            }
            int ip = info.getIpAddress();
            if (ip == 0) {
                return null;
            }
            // The int holds the address in little-endian byte order.
            return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
        } catch (Exception e) {
            return null;
        }
    }
}
