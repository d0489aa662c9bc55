// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import com.dorbebex.updater.upsdk.bean.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The update information handed to the app, as JSON text (same keys as the market's answer). */
public final class InfoConverter {
    private InfoConverter() {
    }

    public static String convert(AppInfo info) {
        JSONObject object = new JSONObject();
        if (info == null) {
            return object.toString();
        }
        try {
            object.put("appName", info.getAppName());
            object.put("pkgName", info.getPackageName());
            object.put("versionCode", info.getVersionCode());
            object.put("versionName", info.getVersionName());
            object.put("desc", info.getDesc());
            object.put("apkSize", info.getApkSize());
            object.put("forced", info.getForced());
            object.put("downloadType", info.getDownloadType());
        } catch (JSONException ignored) {
        }
        return object.toString();
    }
}
