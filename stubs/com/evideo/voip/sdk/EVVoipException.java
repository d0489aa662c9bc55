// Stand-in for the VoIP SDK (com.evideo.voip.sdk), not served by any registry: only the members the app calls.
package com.evideo.voip.sdk;

/**
 * A VoIP request that could not be made (not logged in, no call, ...).
 */
public class EVVoipException extends Exception {
    public EVVoipException(String message) {
        super(message);
    }
}
