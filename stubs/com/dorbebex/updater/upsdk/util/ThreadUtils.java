// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background work of the update SDK: a small pool, and one single thread for ordered work. */
public final class ThreadUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(2, r -> daemon(r, "upsdk-pool"));
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(r -> daemon(r, "upsdk-single"));

    private ThreadUtils() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void executeSingle(Runnable task) {
        SINGLE.execute(task);
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
