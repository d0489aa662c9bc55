// Stand-in for the app update SDK (com.dorbebex.updater.upsdk), not served by any registry: only the members the app calls.
package com.dorbebex.updater.upsdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dorbebex.updater.upsdk.UpdateSdkImpl;
import com.dorbebex.updater.upsdk.api.InteractionCallback;
import com.dorbebex.updater.upsdk.api.UpdateListener;
import com.dorbebex.updater.upsdk.bean.AppInfo;

/**
 * The update dialogs. "Update" hands the package to the app market page of the app (end code
 * 0), "Later" ends with 3008; a forced update cannot be dismissed otherwise.
 */
public final class UpdateDialogHelper {

    public static final int CODE_UPDATE = 0;
    public static final int CODE_CANCEL = 3008;

    private UpdateDialogHelper() {
    }

    public static Dialog showUpdateDialog(final Context context, final AppInfo appInfo, boolean isSlient,
                                          final InteractionCallback listener, final UpdateListener updateListener) {
        boolean forced = "Y".equals(appInfo.getForced());
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(appInfo.getAppName() + " " + appInfo.getVersionName())
                .setMessage(appInfo.getDesc())
                .setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    startMarket(context, appInfo);
                    UpdateSdkImpl.setUpdatingVersion(appInfo.getVersionCode());
                    if (updateListener != null) {
                        updateListener.onUpdateStart(appInfo.getVersionCode());
                    }
                    UpdateSdkImpl.notifyInteractionEnd(listener, CODE_UPDATE);
                });
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> UpdateSdkImpl.notifyInteractionEnd(listener, CODE_CANCEL));
            builder.setOnCancelListener(dialog -> UpdateSdkImpl.notifyInteractionEnd(listener, CODE_CANCEL));
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /** The version is already being downloaded: the dialog only says so. */
    public static Dialog showDownloadingDialog(final Context context, boolean isSlient, final AppInfo appInfo,
                                               boolean supportMobileNet, final InteractionCallback listener,
                                               final UpdateListener updateListener) {
        final Dialog[] shown = new Dialog[1];
        MainThreadRunner.post(() -> {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(appInfo.getAppName() + " " + appInfo.getVersionName())
                    .setMessage(appInfo.getDesc())
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.show();
            shown[0] = dialog;
        });
        return shown[0];
    }

    private static void startMarket(Context context, AppInfo appInfo) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appInfo.getPackageName()));
            intent.setPackage(UpdaterUtils.APP_MARKET_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.warn("UpdateDialogHelper", "market not started " + e);
        }
    }
}
