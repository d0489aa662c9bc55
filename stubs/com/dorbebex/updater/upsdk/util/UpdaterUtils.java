// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Checks of the update helpers on the phone: the app market (package "com.dorbebex.appmarket")
 * and the system updater (package "com.dorbebex.systemupdater"), and their versions.
 */
public final class UpdaterUtils {

    public static final String APP_MARKET_PACKAGE = "com.dorbebex.appmarket";
    public static final String SYSTEM_UPDATER_PACKAGE = "com.dorbebex.systemupdater";
    private static final int MARKET_QUERY_MIN_VERSION = 100;
    private static final int UPDATER_MIN_VERSION = 100;
    private static final int UPDATER_STATUS_QUERY_MIN_VERSION = 110;

    private UpdaterUtils() {
    }

    public static void closeClient(ContentProviderClient client) {
        if (client != null) {
            try {
                client.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isAppMarketInstalled(Context context) {
        return versionOf(context, APP_MARKET_PACKAGE) >= 0;
    }

    public static boolean isAppMarketQuerySupported(Context context) {
        return versionOf(context, APP_MARKET_PACKAGE) >= MARKET_QUERY_MIN_VERSION;
    }

    public static boolean isUpdaterVersionSupported(Context context) {
        return versionOf(context, SYSTEM_UPDATER_PACKAGE) >= UPDATER_MIN_VERSION;
    }

    public static boolean isQueryStatusSupported(Context context) {
        return versionOf(context, SYSTEM_UPDATER_PACKAGE) >= UPDATER_STATUS_QUERY_MIN_VERSION;
    }

    /** The system updater is off when it is disabled on the phone. */
    public static boolean isUpdaterStoppedByUser(Context context) {
        try {
            return !context.getPackageManager().getApplicationInfo(SYSTEM_UPDATER_PACKAGE, 0).enabled;
        } catch (Exception e) {
            return false;
        }
    }

    private static int versionOf(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
