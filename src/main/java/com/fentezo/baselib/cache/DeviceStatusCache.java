package com.fentezo.baselib.cache;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Last status reported for each gateway device, keyed by device id. Status queries and
 * "device_state_report" messages fill it; the device views read it when they bind.
 */
public class DeviceStatusCache {

    private static final DeviceStatusCache INSTANCE = new DeviceStatusCache();

    private final ConcurrentHashMap<Integer, DeviceStatusInfo> deviceStatusMap = new ConcurrentHashMap<>();

    private DeviceStatusCache() {
    }

    public static DeviceStatusCache getInstance() {
        return INSTANCE;
    }

    /**
     * A later status replaces the earlier one whole. A null status is ignored.
     */
    public void cacheDeviceStatus(int deviceId, DeviceStatusInfo statusInfo) {
        if (statusInfo == null) {
            return;
        }
        deviceStatusMap.put(deviceId, statusInfo);
    }

    /**
     * @return the last status of this device, or null when none was received
     */
    public DeviceStatusInfo getDeviceStatusInfo(int deviceId) {
        return deviceStatusMap.get(deviceId);
    }

    /**
     * Missing data counts as online: no entry, no status object or no "state" key all return
     * true. Only a "state" of exactly "offline" returns false.
     */
    public boolean deviceIsOnline(int deviceId) {
        DeviceStatusInfo info = deviceStatusMap.get(deviceId);
        if (info == null) return true;

        JsonObject object = info.getDeviceStatus();
        if (object == null) return true;

        JsonElement state = object.get("state");
        if (state == null || state.isJsonNull() || !state.isJsonPrimitive()) return true;

        return !"offline".equals(state.getAsString());
    }

    public void clearCache() {
        deviceStatusMap.clear();
    }
}
