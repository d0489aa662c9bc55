/*
 * Installs a process-wide uncaught-exception handler that writes a crash report to a text file and
 * then passes the exception on to the handler that was in place before. getInstance creates the
 * single instance, whose constructor captures the current default handler. init then records the
 * app version and report directory and installs the custom handler, so it must run after
 * getInstance. On a crash the handler builds a device header and a stack trace and writes them on
 * a worker thread while waiting for the result. It then optionally shows a toast through the
 * callback, waits one second, calls onCrash and delegates. The shared date field keeps the file
 * name and the report time in step.
 */
package com.fentezo.baselib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CrashUtils {

    private static final String TAG = "CrashUtils";
    /**
     * The single instance, created lazily in getInstance under the class lock.
     */
    private static CrashUtils crashUtils;
    /**
     * Used for the "Time of Crash" line of the report; dateFormat1 builds the file name and uses
     * hyphens instead of colons between time fields.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 E HH:mm:ss");
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yy年MM月dd日HH-mm-ss");
    /**
     * The handler installed when the instance was constructed, not when init ran; each crash is
     * forwarded here so the platform's default handling still follows the report.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtHandler;
    /**
     * Set once at the start of each crash so collectBasicInfo and the file name use the same
     * instant.
     */
    private Date date;
    private int versionCode;
    private String versionName;
    /**
     * Either the caller's path or the cache path ending in "/crash/"; new File(crashDir, name)
     * accepts both, with or without a trailing slash.
     */
    private String crashDir;

    private CrashInterface crashInterface;

    private CrashUtils() {
        // Runs once because only one instance is ever built, so calling init again does not
        // capture the custom handler as the previous one.
        defaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * synchronized makes concurrent first calls produce one instance.
     */
    public static synchronized CrashUtils getInstance() {
        if (crashUtils == null) {
            crashUtils = new CrashUtils();
        }
        return crashUtils;
    }

    /**
     * Uses the default cache directory and no callback.
     */
    public void init(Context context) {
        init(context, null, null);
    }

    /**
     * Uses the given directory and no callback.
     */
    public void init(Context context, String crashDir) {
        init(context, crashDir, null);
    }

    /**
     * If the package lookup fails, the report shows versionCode 0 and versionName null. A null or
     * empty crashDir falls back to "crash/" under the external cache directory, or under the
     * internal cache directory when external storage is unavailable.
     */
    public void init(Context context, String crashDir, CrashInterface crashInterface) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            this.versionCode = packageInfo.versionCode;
            this.versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(crashDir)) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null) {
                cacheDir = context.getCacheDir();
            }
            this.crashDir = cacheDir.getAbsolutePath() + "/crash/";
        } else {
            this.crashDir = crashDir;
        }
        // All fields are assigned before the handler is installed, so a crash arriving right after
        // installation already sees crashDir and the callback.
        this.crashInterface = crashInterface;
        //把自定义的全局异常捕获器设置给线程
        Thread.setDefaultUncaughtExceptionHandler(customUncaughtHandler);
    }

    //定义一个全局异常捕获器
    private Thread.UncaughtExceptionHandler customUncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // A null throwable skips the report and goes straight to the previous handler.
            if (e == null) {
                defaultUncaughtHandler.uncaughtException(t, e);
                return;
            }
            date = new Date();
            String deviceInfo = collectBasicInfo();
            String errorInfo = getCrashDetail(e);
            String errDetail = deviceInfo + errorInfo;
            // Two crashes in the same second map to the same name; createFileOrFileExists accepts
            // the existing file and FileWriter truncates it, so the later report replaces the
            // earlier one.
            String fileName = dateFormat1.format(date) + ".txt";
            File file = new File(crashDir, fileName);
            // If the file cannot be created, the failure is only logged and the crash still goes
            // on to the callback and the previous handler.
            if (createFileOrFileExists(file)) {
                save2File(errDetail, file);
            } else {
                Log.e(TAG, "创建文件:" + file.getAbsolutePath() + "-失败");
            }
            if (CrashUtils.this.crashInterface != null) {
                // Looper.prepare gives this new thread a message queue so doToast can use APIs
                // that need a Looper; loop() then keeps the thread running.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Looper.prepare();
                        crashInterface.doToast();
                        Looper.loop();
                    }
                });
            }
            try {
                // The one-second pause gives the toast thread time to run before onCrash and the
                // previous handler; if the sleep is interrupted, neither of them runs.
                Thread.sleep(1000);
                if (CrashUtils.this.crashInterface != null) {
                    crashInterface.onCrash(errDetail, e);
                }
                if (defaultUncaughtHandler != null) {
                    //把异常对象丢给系统的全局异常捕获器进行处理（系统收到异常对象会把App进程杀死）
                    defaultUncaughtHandler.uncaughtException(t, e);
                }
            } catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
        }
    };

    //收集设备的基本信息
    private String collectBasicInfo() {
        // Version values come from init (0 and null if the package lookup failed); the Build
        // fields come from the platform, and the trailing blank line separates the header from the
        // stack trace.
        return "****************device info*****************\n" +
                "Time of Crash      :" + dateFormat.format(date) + "\n" +
                "App VersionCode    :" + versionCode + "\n" +
                "App VersionName    :" + versionName + "\n" +
                "Android Version    :" + Build.VERSION.RELEASE + "\n" +
                "Android Sdk        :" + Build.VERSION.SDK_INT + "\n" +
                "Device Brand       :" + Build.BRAND + "\n" +
                "Device Model       :" + Build.MODEL + "\n" +
                "Device manufacturer:" + Build.MANUFACTURER + "\n" +
                "****************device info*****************" + "\n\n\r";
    }

    //收集异常详情（包括所有的cause）
    private String getCrashDetail(Throwable e) {
        StringWriter result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        // Walks getCause until it returns null, printing each cause's trace after the top-level
        // one into the same writer.
        Throwable cause = e.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // The text is read out before the writers are closed.
        String stacktraceAsString = result.toString();
        printWriter.close();
        try {
            result.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return stacktraceAsString;
    }

    /**
     * 把一段字符串写入到文件
     *
     * @param msg  将要写入到文件中的内容
     * @param file 文件对象，请确保该文件已存在
     */
    private void save2File(String msg, File file) {
        // The write runs on a new single-thread executor, but submit.get() below blocks the
        // crashing thread until it finishes, so the report is on disk before the exception is
        // passed on.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                BufferedWriter bufferedWriter = null;
                try {
                    // FileWriter without the append flag truncates an existing file and uses the
                    // platform default charset.
                    bufferedWriter = new BufferedWriter(new FileWriter(file));
                    bufferedWriter.write(msg);
                    // If close in the finally block throws, that exception replaces this return
                    // value and reaches get() as an ExecutionException.
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bufferedWriter != null) {
                        bufferedWriter.close();
                    }
                }
                return false;
            }
        });
        try {
            // Only a true result logs success; a false result, an ExecutionException or an
            // InterruptedException all fall through to the failure log.
            if (submit.get()) {
                Log.e(TAG, "崩溃信息已写入到：" + file.getAbsolutePath());
                return;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.e(TAG, "崩溃信息写入到：" + file.getAbsolutePath() + "-失败");
    }

    /**
     * An existing regular file gives true, and an existing directory at that path gives false;
     * otherwise the parent directories and then the file are created.
     */
    private boolean createFileOrFileExists(File file) {
        if (file.exists()) {//如果文件存在, 则判断是不是文件
            if (file.isFile()) {
                return true;
            } else {
                return false;
            }
        }
        //创建文件夹
        File dir = file.getParentFile();
        if (createDirOrDirExists(dir)) {
            try {
                // createNewFile returns false if the file already exists by the time it runs.
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same rule for the folder: an existing directory gives true, and an existing file at that
     * path gives false; mkdirs also creates any missing ancestors.
     */
    private boolean createDirOrDirExists(File dir) {
        if (dir.exists()) {//如果文件存在, 则判断是不是文件夹
            if (dir.isDirectory()) {
                return true;
            } else {
                return false;
            }
        }
        return dir.mkdirs();
    }

    /**
     * Passed to init; doToast runs on its own looper thread, and onCrash runs on the crashing
     * thread after the delay with the full report text.
     */
    public interface CrashInterface {
        void doToast();

        void onCrash(String info, Throwable e);
    }

}
