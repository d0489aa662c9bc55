/*
 * Small Android helpers built around an Application reference stored by init. getString, getColor
 * and getApplication throw IllegalArgumentException until init has run. getString also resolves
 * text in the language index held by Config rather than always the system language.
 * getCameraCacheDirPath reads the stored application too, so init must come first. Keyboard
 * hiding, the debug check and size formatting need no setup.
 */
package com.fentezo.baselib.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentezo.baselib.Config;

import java.io.File;
import java.util.Locale;

public class CommonUtils {

    /**
     * Binary multiples: GB is 1,073,741,824, which still fits in an int.
     */
    public final static int BYTE = 1;
    public final static int KB = 1024;
    public final static int MB = 1024 * 1024;
    public final static int GB = 1024 * 1024 * 1024;

    /**
     * 隐藏键盘
     */
    public static void hideInput(Context context, View editText) {
        InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests no special hide mode; the window token comes from the given view.
        systemService.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * app是否为debug
     */
    public static boolean isAppInDebug(Context context) {
        boolean debugable = false;
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // FLAG_DEBUGGABLE reflects how the app was built, not a runtime setting; any exception
            // leaves the result false.
            debugable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            //ignore
        }
        return debugable;
    }

    /**
     * Null until init is called, and read by every accessor below.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static String getString(int resId) {
        if (sApplication != null) {
            // An index outside 0 to 2 keeps the Locale.getDefault() set on the next line, so it
            // behaves like 0.
            int languageIndex = Config.getInstance().getLanguageIndex();
            Locale locale = Locale.getDefault();
            // 0: 跟随系统, 1: 简体中文, 2: 英文
            switch (languageIndex) {
                case 0:
                    locale = Locale.getDefault();
                    break;
                case 1:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case 2:
                    locale = Locale.ENGLISH;
                    break;
            }
            // A locale-specific context is obtained from LanguageUtils on every call, then the
            // resource is looked up in that context.
            Context languageContext = LanguageUtils.getLanguageContext(sApplication, locale);
            return languageContext.getString(resId);
        }
        throw new IllegalArgumentException("CommonUtils need init");
    }

    public static int getColor(int colorId) {
        if (sApplication != null) {
            return sApplication.getResources().getColor(colorId);
        }
        throw new IllegalArgumentException("CommonUtils need init");
    }

    public static Application getApplication() {
        if (sApplication != null) {
            return sApplication;
        }
        throw new IllegalArgumentException("CommonUtils need init");
    }

    public static String getCameraCacheDirPath() {
        String path;
        // The external cache directory is used only when external storage is mounted, otherwise
        // the internal one. The sdvideo subfolder is created when absent, and the same path string
        // is returned either way.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path = sApplication.getExternalCacheDir().getAbsolutePath();
        } else {
            path = sApplication.getCacheDir().getAbsolutePath();
        }
        File file = new File(path + "/sdvideo");
        if (!file.exists()) {
            file.mkdirs();
        }
        return path + "/sdvideo";
    }

    /**
     * long字节数据转换为合适内存大小
     *
     * @param size long字节数据
     * @return 合适内存大小
     */
    public static String byteFitMemorySize(long size) {
        // Each unit is chosen by the first threshold the size falls under: 1023 gives "1023.00B",
        // 1536 gives "1.50KB". A negative size returns the fixed message text instead of a number.
        // String.format uses the default locale, so the decimal mark follows it.
        if (size < 0) {
            return "数据为负数";
        } else if (size < KB) {
            return String.format("%.2fB", (double) size);
        } else if (size < MB) {
            return String.format("%.2fKB", (double) size / KB);
        } else if (size < GB) {
            return String.format("%.2fMB", (double) size / MB);
        } else {
            return String.format("%.2fGB", (double) size / GB);
        }
    }
}
