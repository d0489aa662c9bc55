/*
 * Checks only that the trimmed text starts and ends with matching braces or brackets; the contents
 * are not parsed, so "{x" fails and "{bad}" passes.
 */
package com.fentezo.baselib.utils;

import android.text.TextUtils;

public class JsonUtils {


    public static boolean isJSONString(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        if ((str.startsWith("{") && str.endsWith("}"))
                || (str.startsWith("[") && str.endsWith("]"))) {
            return true;
        }
        return false;
    }
}
