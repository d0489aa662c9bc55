/*
 * Caches SharedPreferences instances by file name over an Application that init stores once. getSp
 * throws IllegalArgumentException until init has run. After that it opens each named file in
 * private mode on first request and returns the cached instance on later calls.
 */
package com.fentezo.baselib.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * @description sp
 */
public class SPUtils {
    private static final Map<String, SharedPreferences> SP_MAP = new HashMap<>();
    private static Application sApplication;

    private SPUtils() {

    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static SharedPreferences getSp(String spName) {
        if (sApplication == null) {
            throw new IllegalArgumentException("need init SPUtils");
        }
        SharedPreferences sp = SP_MAP.get(spName);
        if (sp == null) {
            sp = sApplication.getSharedPreferences(spName, Context.MODE_PRIVATE);
            SP_MAP.put(spName, sp);
        }
        return sp;
    }

}
