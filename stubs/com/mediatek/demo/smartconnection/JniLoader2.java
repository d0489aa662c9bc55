// Stand-in for the vendor Smart Connection Wi-Fi setup library (com.mediatek.demo.smartconnection, native), not served by any registry: only the members the app calls.
package com.mediatek.demo.smartconnection;

/**
 * Plain stand-in for the second native loader of the library. The app only loads it.
 */
public class JniLoader2 {

    /** Loads the native library; the stand-in has none to load and always succeeds. */
    public static int LoadLib() {
        return 0;
    }
}
