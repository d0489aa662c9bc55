// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Registers the phone maker's own push channel with the app's key pair. This stand-in has no such
 * channel: it only records that registration was asked for.
 */
public class MeizuRegister {
    private static boolean sRegistered;

    public static boolean register(Context context, String appId, String appKey) {
        sRegistered = context != null && appId != null && appKey != null;
        return sRegistered;
    }
}
