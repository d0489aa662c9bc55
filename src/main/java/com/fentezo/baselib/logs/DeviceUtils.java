package com.fentezo.baselib.logs;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Information about the phone itself.
 */
public final class DeviceUtils {

    /**
     * What Android reports when the real address is hidden.
     */
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private DeviceUtils() {
    }

    /**
     * The MAC address of the Wi-Fi interface (wlan0), or of the first other interface that has
     * one, as lower-case hex pairs separated by ':'. Never null: "02:00:00:00:00:00" when no
     * address can be read.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            String wlan = null;
            String other = null;
            for (NetworkInterface ni : interfaces) {
                if (ni.isLoopback()) {
                    continue;
                }
                byte[] hw = ni.getHardwareAddress();
                if (hw == null || hw.length == 0) {
                    continue;
                }
                String mac = format(hw);
                if (DEFAULT_MAC.equals(mac) || "00:00:00:00:00:00".equals(mac)) {
                    continue;
                }
                if ("wlan0".equalsIgnoreCase(ni.getName())) {
                    wlan = mac;
                    break;
                }
                if (other == null) {
                    other = mac;
                }
            }
            if (wlan != null) {
                return wlan;
            }
            if (other != null) {
                return other;
            }
        } catch (Exception e) {
            LogUtils.e("getMacAddress failed: " + e);
        }
        return DEFAULT_MAC;
    }

    private static String format(byte[] hw) {
        StringBuilder sb = new StringBuilder();
        for (byte b : hw) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
