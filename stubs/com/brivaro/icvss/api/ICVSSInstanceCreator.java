// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.api;

import com.brivaro.icvss.core.iface.ICVSSRoleType;
import com.brivaro.iot.api.IOTListener;

/**
 * Creates the SDK instance; one user instance at a time. close() releases it.
 */
public class ICVSSInstanceCreator {

    private static ICVSSUserInstance userInstance;
    private static ICVSSDeviceInstance deviceInstance;

    private ICVSSInstanceCreator() {
    }

    public static synchronized ICVSSUserInstance createUserInstance(ICVSSRoleType role, ICVSSListener listener, IOTListener iotListener) {
        if (userInstance != null) {
            userInstance.release();
        }
        userInstance = new ICVSSUserInstance(listener, iotListener);
        return userInstance;
    }

    public static ICVSSUserInstance createUserInstance(ICVSSRoleType role, ICVSSListener listener) {
        return createUserInstance(role, listener, null);
    }

    public static synchronized ICVSSDeviceInstance createDeviceInstance(ICVSSRoleType role, ICVSSListener listener) {
        deviceInstance = new ICVSSDeviceInstance(listener);
        return deviceInstance;
    }

    public static synchronized void close() {
        if (userInstance != null) {
            userInstance.release();
            userInstance = null;
        }
        deviceInstance = null;
    }
}
