// Stand-in for the QQ connect SDK (com.tencent.tauth), not served by Maven Central: only the members the app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ login. This stand-in has no QQ app or QQ server to ask, so a login never gets a session: it
 * answers the listener with an error at once, and there is never a pending activity result.
 */
public class Tencent {
    private final String appId;
    private boolean sessionValid;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError("QQ login is not available (app id " + appId + ")"));
        }
        return -1;
    }

    public void logout(Context context) {
        sessionValid = false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
