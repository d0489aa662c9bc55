/*
 * Callbacks for requesting a door opening and showing a tip.
 */
package com.peldelia.biometric;

public interface IOpenDoorListener {
    void doOpenReq(int deviceId, String pwd);
    void onTipToast(String tip);
}
