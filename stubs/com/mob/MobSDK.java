// Stand-in for the share SDK (cn.sharesdk, com.mob), not served by Maven Central: only the members the app calls.
package com.mob;

import android.content.Context;

/** Set-up of the share SDK: the app key and secret are kept; the stand-in needs no server. */
public final class MobSDK {
    private static volatile Context context;
    private static volatile String appKey;

    private MobSDK() {
    }

    public static void init(Context ctx, String key, String secret) {
        context = ctx == null ? null : ctx.getApplicationContext();
        appKey = key;
    }

    public static Context getContext() {
        return context;
    }

}
