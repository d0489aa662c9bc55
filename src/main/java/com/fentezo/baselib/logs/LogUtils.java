package com.fentezo.baselib.logs;

import android.util.Log;

import com.fentezo.baselib.LogHelper;

/**
 * Debug and error logging for the SDK and the app. A call with one argument logs it under the
 * SDK tag; a call with several arguments whose first one is a String uses that as the tag and
 * joins the rest. Lines go to android.util.Log (logcat) under the LogHelper tag.
 */
public final class LogUtils {

    private static final int MAX_LINE = 3000;

    private LogUtils() {
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        String tag = LogHelper.TAG;
        String msg;
        if (contents == null || contents.length == 0) {
            msg = "null";
        } else if (contents.length == 1) {
            msg = toText(contents[0]);
        } else {
            int start = 0;
            if (contents[0] instanceof String) {
                tag = (String) contents[0];
                start = 1;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < contents.length; i++) {
                if (i > start) {
                    sb.append(' ');
                }
                sb.append(toText(contents[i]));
            }
            msg = sb.toString();
        }
        // logcat truncates long lines, so long messages go out in chunks.
        for (int i = 0; i < msg.length() || i == 0; i += MAX_LINE) {
            String part = msg.substring(i, Math.min(msg.length(), i + MAX_LINE));
            Log.println(priority, tag, part);
            if (i + MAX_LINE >= msg.length()) {
                break;
            }
        }
    }

    private static String toText(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Throwable) {
            return Log.getStackTraceString((Throwable) o);
        }
        return o.toString();
    }
}
