/*
 * Deletes stale per-device entries from a biometric preference file on a background AsyncTask
 * thread. The file is chosen by current user and gateway, and every key whose device id is no
 * longer among the current "Door Lock" devices is removed.
 */
package com.peldelia.biometric;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.SparseIntArray;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.utils.SPUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoorLockLocalCleaner {
    public static void checkToCleanUnUseData() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                internalClean();
            }
        });
    }

    /**
     * Each preference key must be a device id written as a decimal string.
     */
    private static void internalClean() {
        List<Device> devices = BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
        SparseIntArray sparseIntArray = new SparseIntArray();
        // Marks present devices with 1 because SparseIntArray.get returns 0 for absent keys.
        for (Device device : devices) {
            sparseIntArray.put(device.getDeviceId(), 1);
        }

        Config config = Config.getInstance();
        String currUser = config.getCurrentUser();
        Config.GatewayInfo currGW = config.getGatewayInfo();

        // Without a gateway the suffix is empty, e.g. user "u1" gives "bwBiometricSupport_u1_".
        String cacheName = "bwBiometricSupport_" + currUser + "_" + (currGW != null ? currGW.getGatewayMac() : "");

        SharedPreferences sp = SPUtils.getSp(cacheName);
        Map<String, ?> all = sp.getAll();
        SharedPreferences.Editor edit = sp.edit();
        Set<String> keys = all.keySet();
        for (String key : keys) {
            // A non-numeric key throws NumberFormatException here, ending the run before apply, so
            // nothing is removed.
            int deviceId = Integer.parseInt(key);
            int condition = sparseIntArray.get(deviceId);
            if (condition == 0) {
                edit.remove(key);
            }
        }
        // apply writes the removals asynchronously.
        edit.apply();
    }
}
