/*
 * Builds an ACTION_VIEW intent for an APK file and starts the system installer. It logs instead of
 * throwing when the file is missing, cannot be shared or has no installer.
 */
package com.fentezo.baselib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.fentezo.baselib.logs.LogUtils;

import java.io.File;

/**
 * Hands a downloaded APK to the system installer.
 */
public final class AppDealHelper {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private AppDealHelper() {
    }

    /**
     * Opens the installer for the file. From Android 7 on the file is shared through the app's
     * FileProvider (authority: package name + ".fileProvider").
     */
    public static void installApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.isFile()) {
            LogUtils.e("installApk: no apk file " + apkFile);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Required because the context may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);
            } catch (IllegalArgumentException e) {
                LogUtils.e("installApk: file not shared by the FileProvider: " + apkFile, e);
                return;
            }
            // Lets the installer read the content URI, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, APK_MIME);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("installApk: no installer", e);
        }
    }
}
