/*
 * Routes the SDK's log calls through the orhanobut Logger and decides at startup which outputs
 * exist. initLogger clears all adapters, adds console output for debuggable apps or when the
 * "logPrint" preference is set, and adds CSV file output when "logWrite" is set; d, i and e just
 * forward to Logger, so with neither adapter nothing is emitted.
 */
package com.fentezo.baselib;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.io.File;

/**
 * Description: 日志输出
 */

public class LogHelper {
    public static final String TAG = "fentezo_log";

    public static void initLogger(Context context) {
        // Clearing first keeps a repeated initLogger call from stacking duplicate adapters;
        // enableLogPrint and enableLogWrite called on their own each add another one.
        Logger.clearLogAdapters();

        SharedPreferences sp = SPUtils.getSp("BwLogController");
        if (CommonUtils.isAppInDebug(context)) {
            enableLogPrint();
        } else if (sp.getBoolean("logPrint", false)) {
            enableLogPrint();
        }
        if (sp.getBoolean("logWrite", false)) {
            enableLogWrite(context);
        }
    }

    public static void enableLogPrint() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(TAG)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    public static void enableLogWrite(Context context) {
        File externalCacheDir = context.getExternalCacheDir();
        String diskPath = null;
        // getExternalCacheDir returns null when shared storage is unavailable; then no strategy is
        // set and the builder falls back to its own default.
        if (externalCacheDir != null) {
            diskPath = externalCacheDir.getAbsolutePath();
        }
        CsvFormatStrategy.Builder builder = CsvFormatStrategy.newBuilder().tag(TAG);
        if (diskPath != null) {
            // logger 2.2.0's builder has no path(): the folder goes in through a log strategy
            builder.logStrategy(new DiskLogStrategy(new LogFileHandler(diskPath)));
        }
        CsvFormatStrategy csvStrategy = builder.build();
        Logger.addLogAdapter(new DiskLogAdapter(csvStrategy));
    }


    public static void d(String msg) {
        Logger.d(msg);
    }

    public static void i(String msg) {
        Logger.i(msg);
    }

    public static void e(String msg) {
        Logger.e(msg);
    }

    /** Appends each log line (msg.obj) to logs.csv in the given folder. */
    private static class LogFileHandler extends android.os.Handler {
        private final File file;

        LogFileHandler(String folder) {
            // Bound to the main looper, so each line is written on the main thread in the order
            // the messages were posted.
            super(android.os.Looper.getMainLooper());
            new File(folder).mkdirs();
            file = new File(folder, "logs.csv");
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // Opened in append mode and closed after each line, so the file grows across runs and
            // a failed write loses only that line.
            try (java.io.FileWriter writer = new java.io.FileWriter(file, true)) {
                writer.append((String) msg.obj);
            } catch (java.io.IOException ignored) {
                // nothing to do when the log can't be written
            }
        }
    }
}
