package com.fentezo.baselib.utils.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fentezo.baselib.logs.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update through the phone's app store (for installs that came from the vivo store): holds the
 * version published for the store and opens the app's page there.
 */
public final class VivoUpdate {

    /**
     * Package of the vivo app store.
     */
    public static final String VIVO_STORE_PACKAGE = "com.bbk.appstore";

    /**
     * Version code and name of the last parsed version info; 0 and "" before any.
     */
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = "";

    private VivoUpdate() {
    }

    /**
     * Reads "versionCode" and "versionName" from the version JSON into VERSION_CODE and
     * VERSION_NAME. Text that is not a JSON object resets them to 0 and "".
     */
    public static void parseVersionJson(String json) {
        int code = 0;
        String name = "";
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                code = object.optInt("versionCode", 0);
                name = object.optString("versionName", "");
            } catch (JSONException e) {
                LogUtils.e("parseVersionJson: not a version object: " + json);
            }
        }
        VERSION_CODE = code;
        VERSION_NAME = name;
    }

    /**
     * Opens the app's detail page in the store: the vivo store when it is installed, otherwise
     * whatever app handles market links.
     */
    public static void jumpToAppStoreDetailUpdate(Context context) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (OpenMarketUtils.isPackageInstalled(context, VIVO_STORE_PACKAGE)) {
            intent.setPackage(VIVO_STORE_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("jumpToAppStoreDetailUpdate: no app store", e);
        }
    }
}
