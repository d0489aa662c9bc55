/*
 * Holds a context and a download id for app updates, registers one broadcast receiver for a custom
 * action and for DownloadManager completion, and its inner receiver launches the package installer
 * for the finished download. The receiver reads the outer instance's downloadId, so the id to
 * watch must be in that field before the completion broadcast arrives.
 */
package com.peldelia.app_update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.huawei.hms.update.ui.UpdateBean;

public class CustomUpdateAppHelper {
    private Context context;
    /**
     * Compared against the id in each completion broadcast.
     */
    private long downloadId;
    public CustomUpdateAppHelper(Context context) {
        this.context = context;
    }


    public void getUpdateJsonAndCheckNew(String updateJson, String curAppVersion, boolean isPad){
    }

    private void checkNewAppVersion(UpdateBean appEntity, boolean isPad){
    }
    /**
     * Whatever this holds when registerUpdateBoradcastReceiver runs is what gets registered.
     */
    public DownLoadBroadcastReceiver mDownLoadBroadcastReceiver = null;
    private void downloadPAK(UpdateBean appEntity) {
    }
    /**
     * Registers whatever mDownLoadBroadcastReceiver holds at call time, for the "close_login"
     * and download-complete actions. The cast throws ClassCastException when the context is not an Activity.
     */
    public void registerUpdateBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("close_login");
        myIntentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        ((Activity)context).registerReceiver(mDownLoadBroadcastReceiver, myIntentFilter);
    }
    private void show(UpdateBean bean){
    }

    public class DownLoadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Falls back to -1 when the extra is absent, as with the "close_login" broadcast, so
            // such intents match only if downloadId is -1.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            //检查是否是之前发起的下载
            if (downloadId == id) {
                //开始安装下载好的APK
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = downloadManager.getUriForDownloadedFile(id);
                // ACTION_VIEW with the APK MIME type hands the file to the installer; NEW_TASK is
                // needed because the receiver's context need not be an Activity.
                Intent motanIntent = new Intent(Intent.ACTION_VIEW);
                motanIntent.setDataAndType(uri,"application/vnd.android.package-archive");
                motanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(motanIntent);
            }
        }
    }

}
