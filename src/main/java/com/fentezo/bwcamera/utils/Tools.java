package com.fentezo.bwcamera.utils;

import android.os.Build;

/**
 * Phone facts the camera library takes when it starts SD card playback, so it can size its
 * decoding buffers.
 */
public class Tools {

    private Tools() {
    }

    /**
     * The Android API level of the phone.
     */
    public static int getPhoneSDKIntForPlayBack() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The largest amount of memory this app may use, in MB.
     */
    public static int getPhoneMemoryForPlayBack() {
        long maxBytes = Runtime.getRuntime().maxMemory();
        if (maxBytes == Long.MAX_VALUE) {
            maxBytes = Runtime.getRuntime().totalMemory();
        }
        return (int) (maxBytes / (1024 * 1024));
    }
}
