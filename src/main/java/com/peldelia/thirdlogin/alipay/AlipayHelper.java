/*
 * Starts an Alipay account authorization through OpenAuthTask, using a fixed auth URL built from
 * the app ID. The result callback lives in a static field, so setOpenAuthCallback must run before
 * requestAuthor. release clears that field.
 */
package com.peldelia.thirdlogin.alipay;

import android.app.Activity;

import com.alipay.sdk.app.OpenAuthTask;
import com.peldelia.thirdlogin.ThirdLoginConstant;

import java.util.HashMap;
import java.util.Map;

public class AlipayHelper {
    private static final String HOST = "https://authweb.alipay.com/auth";
    private static final String URL = HOST +
            "?auth_type=PURE_OAUTH_SDK" +
            "&app_id=" + ThirdLoginConstant.ALIPAY_APP_ID +
            "&scope=auth_user" +
            "&state=init";
    private static OpenAuthTask.Callback openAuthCallback;

    public static void setOpenAuthCallback(OpenAuthTask.Callback callback) {
        openAuthCallback = callback;
    }

    public static void release() {
        openAuthCallback = null;
    }

    /**
     * 发送请求
     *
     * @param activity
     */
    public static void requestAuthor(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("url", URL);

        // The callback is read at call time, so if it was never set, or was released, null is
        // passed to the task.
        new OpenAuthTask(activity).execute("fentezo_smartlife_v32",
                OpenAuthTask.BizType.AccountAuth, params, openAuthCallback, true);
    }
}
