// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import android.util.Log;

/** Log output of the update SDK, under the caller's tag prefixed "UpSdk-". */
public final class Logger2 {
    private Logger2() {
    }

    public static void info(String tag, String msg) {
        Log.i("UpSdk-" + tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w("UpSdk-" + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("UpSdk-" + tag, String.valueOf(msg));
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        Log.e("UpSdk-" + tag, String.valueOf(msg), t);
    }
}
