// Stand-in for the iFlytek speech SDK (com.iflytek.cloud, vendor Msc.jar), not served by any registry: only the members the app calls.
package com.iflytek.cloud;

/**
 * Told once, after a recognizer is created, whether the engine is ready (code 0).
 */
public interface InitListener {
    void onInit(int code);
}
