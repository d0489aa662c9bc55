// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * Registers the phone maker's own push channel. This stand-in has no such channel: it only
 * records that registration was asked for.
 */
public class HonorRegister {
    private static boolean sRegistered;

    public static boolean register(Context context) {
        sRegistered = context != null;
        return sRegistered;
    }
}
