// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), not served by Maven Central: only the members the app calls.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * Gives the one CloudPushService of the process. This stand-in reaches no push server: register
 * gives the device a random id, kept in the app's private preferences so it stays the same across
 * starts, and reports it to the callback on the main thread.
 */
public class PushServiceFactory {

    private static final String PREFS = "push_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Context sContext;
    private static LocalCloudPushService sService;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (sService == null) {
            sService = new LocalCloudPushService();
        }
        return sService;
    }

    private static class LocalCloudPushService implements CloudPushService {
        private volatile String deviceId;

        @Override
        public void register(Context context, final CommonCallback callback) {
            Context ctx = context != null ? context.getApplicationContext() : null;
            if (ctx == null) {
                ctx = sContext;
            }
            if (ctx == null) {
                post(callback, null, "-1", "push service not initialised: no context");
                return;
            }
            SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            deviceId = id;
            post(callback, "success", null, null);
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }

        private void post(final CommonCallback callback, final String response,
                          final String errorCode, final String errorMessage) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (errorCode == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailed(errorCode, errorMessage);
                    }
                }
            });
        }
    }
}
