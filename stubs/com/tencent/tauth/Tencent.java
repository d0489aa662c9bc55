// Stand-in for the QQ connect SDK (com.tencent.tauth), not served by Maven Central: only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ login without a QQ app or QQ server: a login answers with the openid a run or a test gives
 * through {@link #setLoginOpenId(String)} (a session starts), or with an error when none is
 * given. The answer is posted to the main thread; there is never a pending activity result.
 */
public class Tencent {
    private static volatile String loginOpenId;

    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** The QQ user (openid) every later login gets; null makes logins fail. */
    public static void setLoginOpenId(String openId) {
        loginOpenId = openId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId = loginOpenId;
        if (openId != null) {
            sessionValid = true;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (openId == null) {
                    listener.onError(new UiError("QQ login is not available (app id " + appId + ")"));
                    return;
                }
                JSONObject o = new JSONObject();
                try {
                    o.put("ret", 0);
                    o.put("openid", openId);
                    o.put("access_token", "qq-" + openId);
                    o.put("expires_in", 7776000);
                } catch (JSONException ignored) {
                }
                listener.onComplete(o);
            });
        }
        return openId == null ? -1 : 0;
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
