/*
 * Shows short centred text through one shared Toast built on the application context, so each call
 * replaces the current text instead of queuing a new toast.
 */
package com.peldelia.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast = null;

    public static void showText(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
        toast.setText(text);
        toast.show();
    }

}
