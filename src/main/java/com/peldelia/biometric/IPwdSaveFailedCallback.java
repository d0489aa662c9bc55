/*
 * Callback receiving a message when opening the door fails.
 */
package com.peldelia.biometric;

public interface IPwdSaveFailedCallback {
    void onOpenDoorFailed(String s);
}
