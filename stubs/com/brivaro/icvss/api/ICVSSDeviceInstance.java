// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.api;

/**
 * SDK instance created for the device role. The app only holds it.
 */
public class ICVSSDeviceInstance {

    ICVSSDeviceInstance(ICVSSListener listener) {
    }
}
