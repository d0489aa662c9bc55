package com.fentezo.baselib.logs;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers.
 */
public final class Utils {

    private static volatile Handler mainHandler;

    private Utils() {
    }

    /**
     * Runs the task now when called on the main thread, otherwise posts it to the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    private static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (Utils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }
}
