/*
 * Process-wide holder, created eagerly in a static initializer, for one door lock device id and
 * its password between steps of a biometric flow; -1 means no device is held.
 */
package com.peldelia.biometric;

public class BiometricDealCache {
    private static final BiometricDealCache BIOMETRIC_DEAL_CACHE;

    static {
        BIOMETRIC_DEAL_CACHE = new BiometricDealCache();
    }

    private int dealDoorLockDeviceId;
    private String cacheDoorLockPwd;

    private BiometricDealCache() {
        dealDoorLockDeviceId = -1;
    }

    public static BiometricDealCache getInstance() {
        return BIOMETRIC_DEAL_CACHE;
    }

    public void clear() {
        dealDoorLockDeviceId = -1;
        cacheDoorLockPwd = null;
    }

    /**
     * Id and password are always replaced together, as clear resets both.
     */
    public void setDealDeviceId(int deviceId, String pwd) {
        this.dealDoorLockDeviceId = deviceId;
        this.cacheDoorLockPwd = pwd;
    }

    public int getDealDeviceId() {
        return dealDoorLockDeviceId;
    }

    public String getCacheDoorLockPwd() {
        return cacheDoorLockPwd;
    }
}
