package com.fentezo.baselib.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissions of a gateway user for Wi-Fi devices (cameras): the ids the user may see, and the
 * switch that says whether the permission list applies at all.
 */
public class PermissionWifiDeviceCache {

    private static final PermissionWifiDeviceCache INSTANCE = new PermissionWifiDeviceCache();

    private final List<String> permissionWifiDeviceList = new ArrayList<>();
    private volatile boolean swhOn;

    private PermissionWifiDeviceCache() {
    }

    public static PermissionWifiDeviceCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the cached list; null empties it.
     */
    public synchronized void cachePermissionWifiDeviceList(List<String> list) {
        permissionWifiDeviceList.clear();
        if (list != null) {
            permissionWifiDeviceList.addAll(list);
        }
    }

    /**
     * @return a copy of the cached ids (empty, never null)
     */
    public synchronized List<String> getAllCachedPermissionWifiDevice() {
        return new ArrayList<>(permissionWifiDeviceList);
    }

    public boolean isSwhOn() {
        return swhOn;
    }

    public void setSwhOn(boolean swhOn) {
        this.swhOn = swhOn;
    }
}
