// Stand-in for the vendor peephole (cat eye) SDK (com.brivaro.*), not served by any registry: only the members the app calls.
package com.brivaro.icvss.core.iface;

/**
 * Role an SDK instance is created for: the phone app (CLIENT) or a device (DEVICE).
 */
public enum ICVSSRoleType {
    CLIENT,
    DEVICE
}
