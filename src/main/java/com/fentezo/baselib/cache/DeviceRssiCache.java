package com.fentezo.baselib.cache;

import com.fentezo.baselib.functionmodule.device.messagebean.DeviceRssiInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Signal strength of devices. Sensors are keyed by device id (a plain value, 100 when none is
 * known); devices without a sensor role are keyed by MAC and keep the whole reply entry.
 */
public class DeviceRssiCache {

    /**
     * Value returned when no reading is cached; the UI shows nothing for it.
     */
    public static final int NO_RSSI = 100;

    private static final DeviceRssiCache INSTANCE = new DeviceRssiCache();

    private final ConcurrentHashMap<Integer, Integer> rssiMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, DeviceRssiInfo> noSensorRssiMap = new ConcurrentHashMap<>();

    private DeviceRssiCache() {
    }

    public static DeviceRssiCache getInstance() {
        return INSTANCE;
    }

    public void cacheRssi(int deviceId, int rssi) {
        rssiMap.put(deviceId, rssi);
    }

    /**
     * @return the cached RSSI in dBm, or 100 when the device has none
     */
    public int getCacheRssi(int deviceId) {
        Integer rssi = rssiMap.get(deviceId);
        return rssi == null ? NO_RSSI : rssi;
    }

    public void cacheRssiNoSensorDev(String mac, DeviceRssiInfo info) {
        if (mac == null || info == null) {
            return;
        }
        noSensorRssiMap.put(mac, info);
    }

    /**
     * @return the cached entry for this MAC, or null
     */
    public DeviceRssiInfo getCacheRssiNoSensorDev(String mac) {
        if (mac == null) {
            return null;
        }
        return noSensorRssiMap.get(mac);
    }

    public void clearCache() {
        rssiMap.clear();
        noSensorRssiMap.clear();
    }
}
