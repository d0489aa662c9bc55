package com.fentezo.baselib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.fentezo.baselib";
    public static final String BUILD_TYPE = "release";
    public static final String SERVER_HOST = "api.hubvendor.example";   // Server Host
    public static final int SERVER_PORT = 17030;                         // Server Port
    public static final int SERVER_DEFAULT_PORT = 17030;   // Default Server Port
    public static final int SERVER_SECURITY_PORT = 17070;    // Security Server Port
    public static final String APP_UPDATE_HOST = "http://files.hubvendor.example:2234/g/";    // APP版本更新 Host
    public static final String APP_UPDATE_PATH = "peldelia/upgrade/android/version.json";  // APP版本更新 Path
}
