package com.fentezo.cateye.util;

import android.util.Log;

/**
 * Logger handed out by {@link LogFactory}: android.util.Log under a tag that can be changed.
 */
public class CommonLog {

    private String tag = "CommonLog";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void v(Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public void d(Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
