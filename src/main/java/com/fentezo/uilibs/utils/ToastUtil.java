/*
 * Shows short, centered toasts from any thread through one eagerly created instance.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static final ToastUtil toastUtil = new ToastUtil();

    private ToastUtil() {
    }


    public static ToastUtil getInstance() {
        return toastUtil;
    }


    private Toast toast;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public void showToast(final Context context, final String msg) {

        // Posting to the main looper lets background threads call this method. The previous toast
        // is cancelled first, so rapid calls replace the message rather than queue up. The toast
        // field is read and written only on the main thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

}
