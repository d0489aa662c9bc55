/*
 * Callback invoked with no arguments after a save succeeds.
 */
package com.peldelia.biometric;

public interface IPwdSaveSuccessCallback {
    void onSaveSuccess();
}
