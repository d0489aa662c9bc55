package com.fentezo.baselib.utils.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.SPUtils;

/**
 * Chooses how the app is updated. An app installed by the vivo app store is updated through the
 * store: the published version info is fetched and handed to the BwUpdateCallback, which offers
 * the store page (VivoUpdate). Any other install uses the app's own update path: the
 * BwUpdateListener is told, on the main thread, to show the update found at start-up.
 */
public final class OpenMarketUtils {

    /**
     * Update host and default path of the version info, as the start screen uses them.
     */
    private static final String UPDATE_HOST = "http://update.example:2234/g/";
    private static final String DEFAULT_UPDATE_PATH = "peldelia/upgrade/android/version.json";

    public interface BwUpdateListener {
        /**
         * The app's own update path applies (download the APK from the update server).
         */
        void bwUpdatePath();
    }

    public interface BwUpdateCallback {
        /**
         * The version info published for the store, as JSON text. Called on a worker thread.
         */
        void getBwResponse(String response);
    }

    private OpenMarketUtils() {
    }

    public static void checkUpdate(final Activity activity, final BwUpdateListener listener,
                                   final BwUpdateCallback callback) {
        if (activity == null) {
            return;
        }
        if (isFromVivoStore(activity)) {
            HttpUtils.get(getVersionUrl(), new HttpUtils.ResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (callback != null) {
                        callback.getBwResponse(response);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    LogUtils.e("store version check failed: " + e);
                }
            });
        } else if (listener != null) {
            activity.runOnUiThread(listener::bwUpdatePath);
        }
    }

    /**
     * True when the vivo app store installed this app.
     */
    @SuppressWarnings("deprecation")
    static boolean isFromVivoStore(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return VivoUpdate.VIVO_STORE_PACKAGE.equals(installer);
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String getVersionUrl() {
        SharedPreferences sp = SPUtils.getSp("server_info");
        String path = sp.getString("check_update_path", "");
        if (TextUtils.isEmpty(path)) {
            path = DEFAULT_UPDATE_PATH;
        }
        return UPDATE_HOST + path;
    }
}
