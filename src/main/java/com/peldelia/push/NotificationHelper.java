package com.peldelia.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the notification channels the app posts to (Android O and later).
 */
public class NotificationHelper {

    private static NotificationHelper sNotificationHelper;

    private NotificationHelper() {
    }

    public static synchronized NotificationHelper getInstance() {
        if (sNotificationHelper == null) {
            sNotificationHelper = new NotificationHelper();
        }
        return sNotificationHelper;
    }

    /**
     * A quiet channel (no vibration, no light, no sound), e.g. for the download progress
     * notification. The channel id must be the one the NotificationCompat.Builder is given.
     * Below API 26 there are no channels and nothing is done.
     */
    public void createNotificationChannelNoVibAndLight(Context context, String channelId, String channelName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.enableLights(false);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }
}
