/*
 * Downloads an APK from the URL in the start intent into a fixed file under external storage while
 * showing progress in a notification with a custom layout. After the download it checks the file's
 * MD5 against the expected value. Network callbacks post an outcome code to the handler, which
 * rewrites the notification as failed, done (tap to install) or check failed, then stops the
 * service. On a match, installation is also launched at once. createNotification must run before
 * any progress callback, since onLoading draws through the contentView and manager it sets.
 */
package com.peldelia.application;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.peldelia.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("NewApi")
public class UpdateApkDownService extends Service {
    /**
     * Outcome codes posted from the download callbacks and read by the handler's switch.
     */
    private static final int DOWNLOAD_FAIL = 0;
    private static final int DOWNLOAD_COMPLETE = 1;
    private static final int DOWNLOAD_COMPLETE_FAIL = 2;
    private int titleId = 0;
    long totalSize = 0;// 总大小
    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private android.app.PendingIntent updatePendingIntent = null;
    private String updateFilePath;
    private String md5;
    /**
     * Last percentage drawn, used to skip progress callbacks that have not moved at least one
     * whole point.
     */
    private int preProgress;
    private String downLoadApkUrl;
    private Intent serviceIntent = null;

    /**
     * Static so other classes can see without a service instance whether a download notification
     * is up; set on create and start, cleared by every handler outcome and by onDestroy.
     */
    public static boolean isHasNotification = false;
    private Notification.Builder builder;
    RemoteViews contentView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            serviceIntent = intent;
            // titleId also serves as the notification id for every notify call, so a second start
            // with the same id updates the same notification.
            titleId = intent.getIntExtra("titleId", 0);
            // Expected hex digest, compared case-insensitively with the downloaded file's MD5.
            md5 = intent.getStringExtra("md5");
            downLoadApkUrl = intent.getStringExtra("apkUrl");

            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/fentezo";
            RequestParams params = new RequestParams(downLoadApkUrl);
            // 设置断点续传
            params.setAutoResume(true);
            // 是否根据头信息自动命名文件
            params.setAutoRename(false);
            // A fixed name means every download targets the same path, so with auto-resume on, a
            // partial file already there is continued rather than restarted.
            String saveFileName = "PeldeLia_android.apk";
            updateFilePath = path + "/" + saveFileName;
            params.setSaveFilePath(updateFilePath);
            params.setCancelFast(true);

            // The notification is created before the request starts, so contentView and
            // updateNotificationManager exist by the time onLoading runs.
            createNotification();

            x.http().get(params, new Callback.ProgressCallback<File>() {

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    isHasNotification = true;
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // The product is computed in long before the cast, e.g. current 5,242,880 of
                    // total 10,485,760 gives 524,288,000 / 10,485,760 = 50.
                    int progress = (int) (current * 100 / total);
                    if (isDownloading) {// 如果正在下载
                        // Redraws only when the whole percentage has risen since the last redraw,
                        // e.g. with 50 drawn a second 50 is skipped and 51 is drawn.
                        if (progress - preProgress >= 1) {
                            contentView.setTextViewText(R.id.notification_download_app_item_percentTv, progress + "%(" + bytes2kb(current) + "/" + bytes2kb(total) + ")");
                            contentView.setProgressBar(R.id.notification_download_app_item_progressBar, 100, progress, false);
                            updateNotificationManager.notify(titleId, updateNotification);
                            preProgress = progress;
                        }
                    }
                }

                @Override
                public void onSuccess(File result) {
                    // Results go through the handler so that all notification updates and
                    // stopService run on the thread the handler was created on, which is the
                    // thread that constructed the service.
                    Message message = handler.obtainMessage();
                    String downLoadApkMd5;
                    // getMd5 returns null on any read or digest error, so a file that cannot be
                    // hashed is reported as a check failure.
                    downLoadApkMd5 = getMd5(result);

                    if (downLoadApkMd5 != null && downLoadApkMd5.equalsIgnoreCase(md5)) {
                        message.what = DOWNLOAD_COMPLETE;
                        handler.sendMessage(message);
                        // Installation is started right away here, while the DOWNLOAD_COMPLETE
                        // message also leaves a tap-to-install notification.
                        installApk(new File(updateFilePath), UpdateApkDownService.this);
                    } else {
                        message.what = DOWNLOAD_COMPLETE_FAIL;
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Message message = handler.obtainMessage();
                    message.what = DOWNLOAD_FAIL;
                    handler.sendMessage(message);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    Message message = handler.obtainMessage();
                    message.what = DOWNLOAD_FAIL;
                    handler.sendMessage(message);
                }

                @Override
                public void onFinished() {
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     *  创建通知栏
     */
    @SuppressWarnings("deprecation")
    private void createNotification() {
        isHasNotification = true;
        builder = new Notification.Builder(this).setContentTitle(getString(R.string.app_name)).setContentText("0%").setSmallIcon(R.mipmap.app_icon);
        updateNotification = builder.build();
        /* 设置statusbar显示的icon */
        updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The status-bar icon and ticker text are set directly on the built notification object
        // rather than through the builder.
        updateNotification.icon = R.mipmap.app_icon;
        /* 设置statusbar显示的文字信息 */
        updateNotification.tickerText = getText(R.string.start_download);

        /* 设置notification的任务栏标题和显示的内容 */
        contentView = new RemoteViews(getPackageName(), R.layout.notification_download_app_item);
        contentView.setTextViewText(R.id.notification_download_app_item_titleTv, getString(R.string.downloading) + ":" + getResources().getString(R.string.app_name));
        contentView.setTextViewText(R.id.notification_download_app_item_percentTv, "0%");
        contentView.setProgressBar(R.id.notification_download_app_item_progressBar, 100, 0, false);

        // The custom RemoteViews replaces the standard content, so the title, percentage and
        // progress bar drawn later are all set through contentView.
        updateNotification.contentView = contentView;
        updateNotificationManager.notify(titleId, updateNotification);
    }

    /**
     *  更新通知栏信息
     */
    private void updateNotificationInfo(Notification.Builder builder, String info, PendingIntent pendingIntent) {
        // Changes only the builder, not the already built updateNotification that notify shows.
        builder.setContentTitle(getString(R.string.app_name)).setContentText(info).setContentIntent(pendingIntent);
    }

    /**
     *  打开下载好的apk
     */
    public static Intent getFileIntent(File file) {
        // Builds a VIEW intent with a file URI and a MIME type taken from the file name, flagged
        // as a new task so it can start from a service context.
        Uri uri = Uri.fromFile(file);
        String type = getMIMEType(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;
    }

    /**
     *  判断文件MimeType
     */
    public static String getMIMEType(File f) {
        String type = "*/*";
        String fName = f.getName();
        // Takes the text after the last dot, so a name with no dot is compared whole, and only an
        // exact lowercase "apk" gets the package-archive type.
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length());
        if (end.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else {
            type = "*/*";
        }
        return type;
    }

    public static void installApk(File file, Context context) {
        Intent intent = getFileIntent(file);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        isHasNotification = false;
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        super.onDestroy();
    }

    /**
     * 获得文件的md5
     */
    public String getMd5(File file) {
        FileInputStream fis = null;
        String value = null;
        try {
            MessageDigest md5 = null;

            fis = new FileInputStream(file);
            // Maps the whole file read-only and feeds it to the digest in one update instead of
            // reading it in chunks.
            MappedByteBuffer byteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            md5 = MessageDigest.getInstance("MD5");

            md5.update(byteBuffer);
            // Signum 1 makes the digest a positive number, and %032x left-pads with zeros so
            // digests with leading zero bytes still yield 32 hex characters.
            value = String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("md5 : " + value);
        return value;
    }

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAIL:
                    // 下载失败
                    isHasNotification = false;
                    // Auto-cancel lets the user dismiss the final notification by tapping it; it
                    // stays after the service stops.
                    updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    contentView.setTextViewText(R.id.notification_download_app_item_titleTv, getString(R.string.download_failed) + ":" + getResources().getString(R.string.app_name));
                    contentView.setTextViewText(R.id.notification_download_app_item_percentTv, getString(R.string.download_failed));
                    updateNotificationManager.notify(titleId, updateNotification);
                    stopService(serviceIntent);
                    break;
                case DOWNLOAD_COMPLETE:
                    // 下载完成，点击通知安装
                    isHasNotification = false;
                    Intent intent = getFileIntent(new File(updateFilePath));
                    // Request code 0 and flags 0 are passed, so the tap on the notification opens
                    // the same install intent that getFileIntent builds.
                    updatePendingIntent = PendingIntent.getActivity(UpdateApkDownService.this, 0, intent, 0);
                    updateNotification.contentIntent = updatePendingIntent;

                    updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    updateNotificationInfo(builder, getString(R.string.downloaded_and_install), updatePendingIntent);
                    contentView.setTextViewText(R.id.notification_download_app_item_titleTv, getString(R.string.download_success) + ":" + getResources().getString(R.string.app_name));
                    contentView.setTextViewText(R.id.notification_download_app_item_percentTv, getString(R.string.downloaded_and_install));
                    updateNotificationManager.notify(titleId, updateNotification);
                    stopService(serviceIntent);
                    break;
                case DOWNLOAD_COMPLETE_FAIL:
                    isHasNotification = false;
                    updateNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                    contentView.setTextViewText(R.id.notification_download_app_item_titleTv, getString(R.string.file_check_falied) + ":" + getResources().getString(R.string.app_name));
                    contentView.setTextViewText(R.id.notification_download_app_item_percentTv, getString(R.string.file_check_falied));
                    updateNotificationManager.notify(titleId, updateNotification);
                    stopService(serviceIntent);
                    break;
                default:
                    // None of the codes sent in this class reach this branch.
                    isHasNotification = false;
                    stopService(serviceIntent);
                    break;
            }
        }
    };

    public String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Rounds up to two decimals in megabytes and uses that only above 1, e.g. 5,242,880 bytes
        // gives 5.0M, while exactly 1,048,576 gives 1.0, which is not above 1, so it falls through
        // to 1024.0K.
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
        if (returnValue > 1)
            return (returnValue + "M");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
        return (returnValue + "K");
    }
}
