/*
 * A foreground service that downloads an APK named by intent extras, shows its progress in a
 * notification and installs the file when its MD5 matches. onCreate registers a receiver for the
 * notification's broadcast and starts the foreground notification. onStartCommand reads
 * versionCode, md5 and apkUrl and starts the download. The status field, set by the download
 * callbacks, decides what a tap on the notification does: report progress, install, or download
 * again. A static AppDownloadListener, when set, receives the service and mirrors start, progress
 * and completion.
 */
package com.peldelia.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.http.HttpUtils;
import com.fentezo.baselib.http.response.DownloadResponseBody;
import com.fentezo.baselib.logs.FileUtils;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.AppDealHelper;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.R;
import com.peldelia.push.NotificationHelper;

import java.io.File;

public class AppUpdateService extends Service {
	private DownloadReceiver downloadReceiver;
	private NotificationManager notificationManager;
	private Notification notification;
	private NotificationCompat.Builder builder;
	public static final String ACTION_APP_UPDATE = "com.fentezo.smartlife.download";
	/**
	 * One ID is used by startForeground and by every notify call, so each update replaces the
	 * foreground notification.
	 */
	private int notifyId = 101;
	private static AppDownloadListener appDownloadListener;
	private String downLoadApkUrl;
	private String md5;
	private int versionCode;
	/**
	 * Download state: 0 not started, 1 downloading, 2 verified, 3 failed, 4 MD5 mismatch. In the
	 * receiver, any value other than 1, 2 or 4 makes a tap restart the download.
	 */
	private int status = 0;
	private int preProgress = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		downloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter(ACTION_APP_UPDATE);
		registerReceiver(downloadReceiver, filter);
		createNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The listener receives the service before the extras are read and the download begins.
		if (appDownloadListener != null) {
			appDownloadListener.getAppUpdateService(this);
		}
		versionCode = intent.getIntExtra("versionCode", -1);
		md5 = intent.getStringExtra("md5");
		downLoadApkUrl = intent.getStringExtra("apkUrl");
		downLoadApk();
		// If the process is killed, the system restarts the service with the same intent, so the
		// extras are read again and a new download starts.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
		super.onDestroy();
	}

	private void createNotification() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8.0 (O) onward; the builder below names
		// the same first string as its channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationHelper.getInstance().createNotificationChannelNoVibAndLight(this, "更新下载apk", "UpdateApp");
		}
		Intent intent = new Intent();
		intent.setAction(ACTION_APP_UPDATE);
		// A tap on the notification broadcasts ACTION_APP_UPDATE to the receiver registered in
		// onCreate; FLAG_UPDATE_CURRENT reuses the PendingIntent with request code 1.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder = new NotificationCompat.Builder(this, "更新下载apk")
				.setSmallIcon(R.mipmap.app_icon)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_icon))
				.setColor(getResources().getColor(R.color.app_themeColor))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setAutoCancel(false)
				.setContentTitle("开始下载")
				.setContentText("0%")
				.setTicker("开始下载")
				.setProgress(100, 0, false)
				.setContentIntent(pendingIntent);
		notification = builder.build();
		startForeground(notifyId, notification);
	}

	private void downLoadApk() {
				// Runs before the ranged download, so a saved file left from another version or
				// MD5 is deleted; a file with the same version and MD5 stays in place.
				dealOldApk();
				LogHelper.e("======downLoadApk========");
				HttpUtils.getWithRange(downLoadApkUrl, null, getSavePath(), new DownloadResponseBody.DownloadListener() {
					@Override
					public void onStart(long totalLength) {
						status = 1;
						builder.setContentTitle("正在下载");
						builder.setProgress(100, 0, false);
						builder.setContentText("0% (" + "0K" + "/" + CommonUtils.byteFitMemorySize(totalLength) + ")");
						notification = builder.build();
						notificationManager.notify(notifyId, notification);
						if (appDownloadListener != null) {
							appDownloadListener.onStart(totalLength);
						}
					}

					@Override
					public void onDownload(long downloadedBytes, long totalLength, int progress) {
						status = 1;
						builder.setProgress(100, progress, false);
						builder.setContentText(progress + "% ("
								+ CommonUtils.byteFitMemorySize(downloadedBytes) + "/" + CommonUtils.byteFitMemorySize(totalLength)
								+ ")");
						notification = builder.build();
						notificationManager.notify(notifyId, notification);
						if (appDownloadListener != null) {
							appDownloadListener.onDownload(downloadedBytes, totalLength, progress);
						}
					}

					@Override
					public void onComplete(String path) {
						String localMD5 = FileUtils.getFileMD5ToString(path);
						// When the md5 extra is missing, md5 is null, equals returns false, and
						// the download ends in status 4.
						if (localMD5.equals(md5)) {
							status = 2;
							LogHelper.d("apk下载完成,MD5校验成功");
							builder.setContentTitle("下载完成").setContentText("点击安装");
							notification = builder.build();
							// Installation starts at once; status 2 also lets a later tap on the
							// notification install the same file again.
							AppDealHelper.installApk(AppUpdateService.this, new File(path));
						} else {
							status = 4;
							LogHelper.d("apk下载完成,MD5校验失败");
							builder.setContentTitle("下载完成").setContentText("文件校验失败,点击重新下载");
							notification = builder.build();
						}
						notificationManager.notify(notifyId, notification);
						if (appDownloadListener != null) {
							appDownloadListener.onComplete(path);
						}
					}

					@Override
					public void onFailure(String fail) {
						// Status 3 falls into the receiver's final branch, so a tap retries; the
						// listener is not told about the failure.
						status = 3;
						builder.setContentTitle("下载失败").setContentText("请检查网络连接，点击重试");
						notification = builder.build();
						notificationManager.notify(notifyId, notification);
					}
				});
	}

	private void dealOldApk() {
		String savePath = getSavePath();
		SharedPreferences sp = SPUtils.getSp("bw_version_info");
		int oldVersionCode = sp.getInt("appVersionCode", -1);
		String oldMd5 = sp.getString("apkMD5", "");
		// The saved file is deleted when the version or MD5 differs from the stored pair, or when
		// no MD5 was given. For example, stored 31 and new 32 deletes it. The new pair is stored
		// in every case.
		if (oldVersionCode != versionCode || md5 == null || !md5.equals(oldMd5)) {
			FileUtils.delete(savePath);
		}
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("appVersionCode", versionCode);
		edit.putString("apkMD5", md5);
		edit.apply();
	}

	public String getSavePath() {
		return getNewSavePath();
	}

	public String getNewSavePath() {
		// The file name is fixed in the app's own downloads directory, so every download writes
		// the same path.
		File filePath = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "SmartLifev32_android.apk");
		return filePath.getPath();
	}

	public static void setAppDownloadListener(AppDownloadListener appDownloadListener) {
		AppUpdateService.appDownloadListener = appDownloadListener;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class DownloadReceiver extends BroadcastReceiver {
		public static final String TAG = "DownloadReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_APP_UPDATE.equals(action)) {
				// 点击通知
				LogUtils.d(TAG, "通知被点击，点击前app更新状态——" + status);
				if (status == 1) {
					Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
				} else if (status == 2) {
					String path = getSavePath();
					AppDealHelper.installApk(context, new File(path));
					// After installing from a tap, the service removes its foreground notification
					// and stops itself.
					stopForeground(true);
					stopSelf();
				} else if (status == 4) {
					String path = getSavePath();
					File file = new File(path);
					// The bad file must be deleted here, because dealOldApk keeps any file whose
					// version and MD5 match the stored pair.
					if (file.exists()) {
						file.delete();
					}
					downLoadApk();
				} else {
					// Covers status 0 and status 3 (failure), starting the download again.
					downLoadApk();
				}
			}
		}
	}

	public interface AppDownloadListener {
		AppUpdateService getAppUpdateService(AppUpdateService appUpdateService);

		void onStart(long totalLength);

		void onDownload(long downloadedBytes, long totalLength, int progress);

		void onComplete(String path);
	}
}
