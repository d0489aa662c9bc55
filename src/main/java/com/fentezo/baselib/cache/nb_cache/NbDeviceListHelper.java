/*
 * Holds one process-wide map of NB devices keyed by serial number, reached through getInstance.
 * Devices are added or replaced by serial number and read back as a fresh list or one at a time.
 * Removing one device, or clearing all, also drops the matching entries in NbDeviceStatusCache, so
 * a status entry there does not outlive its device here.
 */
package com.fentezo.baselib.cache.nb_cache;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NbDeviceListHelper {

    private static final NbDeviceListHelper NB_DEVICE_LIST_CACHE = new NbDeviceListHelper();
    private HashMap<String, Device> nbDeviceMap = new HashMap<>();

    private NbDeviceListHelper() {
    }

    public static NbDeviceListHelper getInstance() {
        return NB_DEVICE_LIST_CACHE;
    }

    public void cacheNBDevice(Device device) {
        LogHelper.d("即将缓存的设备：" + new Gson().toJson(device));
        // A second device with the same serial number replaces the first, so the map never holds
        // two devices for one serial.
        nbDeviceMap.put(device.getSerialNum(), device);
    }

    public void cacheNBDeviceList(List<Device> devices) {
        for (Device device : devices) {
            cacheNBDevice(device);
        }
    }

    public List<Device> getCacheNbDevList() {
        List<Device> devices = new ArrayList<>();
        Set<String> deviceKey = nbDeviceMap.keySet();
        for (String key : deviceKey) {
            // HashMap iteration order is not defined, so callers get no stable ordering, and the
            // list is built new on each call.
            devices.add(nbDeviceMap.get(key));
        }

        LogHelper.d("缓存的所有设备：" + devices.size() + " 个，json = " + new Gson().toJson(devices));

        return devices;
    }

    public void updateDev(Device device) {
        nbDeviceMap.put(device.getSerialNum(), device);
    }

    public void deleteDev(String serialNum) {
        nbDeviceMap.remove(serialNum);
        NbDeviceStatusCache.getInstance().clearCacheBySerialNum(serialNum);
    }

    public void clear() {
        nbDeviceMap.clear();
        NbDeviceStatusCache.getInstance().clearCache();
    }

    public Device getDevBySerialNum(String serialNum) {
        // An empty map returns null, and so does a serial number that is not in the map.
        if (nbDeviceMap.size() > 0) {
            return nbDeviceMap.get(serialNum);
        }

        return null;
    }
}
