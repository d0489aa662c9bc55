// Stand-in for the push SDK (cn.jpush.android.api), not served by Maven Central: only the members the app calls.
package cn.jpush.android.api;

import android.app.Activity;
import android.os.Build;

/**
 * The push SDK's entry. requestPermission asks for the notification permission the SDK needs
 * (on Android 13 and later); older systems need none.
 */
public final class JPushInterface {
    private JPushInterface() {
    }

    public static void requestPermission(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < 33) {
            return;
        }
        activity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 0x1f00);
    }
}
