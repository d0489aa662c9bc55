/*
 * Drives QQ login through the Tencent SDK with one lazily created, shared Tencent instance and a
 * stored listener. requestAuthor starts a login only when no valid session exists. The activity
 * must forward its result to handleQQCallback, which hands it to that stored listener. release
 * clears the listener, logs out a valid session and drops the instance, so the next call creates a
 * fresh one.
 */
package com.peldelia.thirdlogin.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentezo.baselib.LogHelper;
import com.peldelia.thirdlogin.ThirdLoginConstant;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQHelper {
    private static IUiListener iUiListener;
    private static Tencent sTencent;

    public static void release(Context context) {
        iUiListener = null;
        if (sTencent != null) {
            if (sTencent.isSessionValid()) {
                sTencent.logout(context);
            }
            sTencent = null;
        }
    }

    /**
     * 实例化腾讯
     *
     * @param activity
     */
    public static Tencent getTencentInstance(Activity activity) {
        // The instance is built from the application context, not the activity; later calls return
        // it unchanged, whatever activity they pass.
        if (sTencent == null) {
            sTencent = Tencent.createInstance(ThirdLoginConstant.TENCENT_APP_ID, activity.getApplicationContext());
        }
        return sTencent;
    }

    /**
     * 发起登录
     *
     * @param activity
     */
    public static void requestAuthor(Activity activity, QQLoginCallBack iUiListener) {
        Tencent tencent = getTencentInstance(activity);
        // With a session already valid, nothing happens: no login starts, and the listener is
        // neither stored nor called.
        if (!tencent.isSessionValid()) {
            QQHelper.iUiListener = iUiListener;
            tencent.login(activity, "all", iUiListener);
        }
    }

    public static void handleQQCallback(int requestCode, int resultCode, Intent data) {
        // Uses the listener stored by the last login request; after release that listener is null.
        Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
    }

    public static abstract class QQLoginCallBack implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response ends without onSuccess. Only a non-empty one yields
            // the openid, and optString gives an empty string when that key is absent.
            if (response == null) {
                LogHelper.d("QQ第三方登录返回-" + response);
                return;
            }
            JSONObject jsonObject = (JSONObject) response;
            LogHelper.d("QQ第三方登录返回-onComplete");
            if (jsonObject.length() == 0) {
                return;
            }
            String openId = jsonObject.optString("openid");
            onSuccess(openId);
        }

        /**
         * Errors and cancellation are only logged, so subclasses hear only about success.
         */
        @Override
        public void onError(UiError uiError) {
            if (uiError != null) {
                LogHelper.d("QQ第三方登录返回-" + uiError.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            LogHelper.d("QQ第三方登录返回-onCancel");
        }

        protected abstract void onSuccess(String openId);
    }
}
