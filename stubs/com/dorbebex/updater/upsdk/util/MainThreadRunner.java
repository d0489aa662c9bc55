// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {
    private static volatile Handler handler;

    private MainThreadRunner() {
    }

    public static void post(Runnable task) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(task);
    }
}
