// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version codes as numbers: getAppVersion gives the installed version code of a package as text,
 * formatVersion keeps its digits, parseVersion reads them (-1 when there are none).
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    public static String getAppVersion(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    public static String formatVersion(String version) {
        if (version == null) {
            return "";
        }
        StringBuilder digits = new StringBuilder();
        for (char c : version.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digits.append(c);
            }
        }
        return digits.toString();
    }

    public static long parseVersion(String version) {
        String digits = formatVersion(version);
        if (digits.isEmpty()) {
            return -1L;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }
}
