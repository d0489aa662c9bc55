// Stand-in for the vendor Smart Connection Wi-Fi setup library (com.mediatek.demo.smartconnection, native), not served by any registry: only the members the app calls.
package com.mediatek.demo.smartconnection;

/**
 * Plain stand-in for the native Wi-Fi provisioning broadcaster. It keeps the call order of the
 * real library (load, init, interval, start, stop) and its return codes (0 = done, -1 = called
 * out of order), but sends nothing on the network.
 */
public class JniLoader {

    private static final int LIB_VERSION = 1;
    private static final int PROTO_VERSION = 1;

    private boolean initialised;
    private boolean started;

    /** Loads the native library; the stand-in has none to load and always succeeds. */
    public static int LoadLib() {
        return 0;
    }

    public int GetLibVersion() {
        return LIB_VERSION;
    }

    public int GetProtoVersion() {
        return PROTO_VERSION;
    }

    public int InitSmartConnection(String key, String target, byte sendV1, byte sendV4, byte sendV5) {
        initialised = true;
        started = false;
        return 0;
    }

    public int SetSendInterval(float oldInterval, float newInterval) {
        return initialised ? 0 : -1;
    }

    public int StartSmartConnection(String ssid, String password, String encrypt) {
        if (!initialised || ssid == null) {
            return -1;
        }
        started = true;
        return 0;
    }

    public int StopSmartConnection() {
        if (!started) {
            return -1;
        }
        started = false;
        return 0;
    }
}
