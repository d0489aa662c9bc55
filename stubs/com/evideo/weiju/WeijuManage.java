// Stand-in for the intercom SDK (com.evideo.weiju), not served by any registry: only the members the app calls.
package com.evideo.weiju;

import android.os.Handler;
import android.os.Looper;

import com.evideo.weiju.command.Command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs intercom commands. Each command is run against the service (here the in-process
 * WeijuBackend) on one worker thread, in call order, and its callback is then called on the main
 * thread.
 */
public class WeijuManage {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "weiju-command");
        t.setDaemon(true);
        return t;
    });
    private static volatile Handler mainHandler;

    private WeijuManage() {
    }

    public static void execute(final Command command) {
        if (command == null) {
            return;
        }
        worker.execute(() -> {
            Runnable answer = command.run(WeijuBackend.get());
            if (answer != null) {
                main().post(answer);
            }
        });
    }

    private static Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
