/*
 * Sets the bundled custom_font typeface on a TextView; the two-argument setFont does nothing, so
 * its callers keep their current typeface.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.fentezo.uilibs.R;

public class FontHelper {
    // 不做任何处理
    public static void setFont(Context context, TextView view) {
    }

    // 设置自定义字体，font 参数未使用
    public static void setFont(Context context, TextView view, int font) {
        Typeface typeface = ResourcesCompat.getFont(context, R.font.custom_font);
        // If the font resource can't be loaded, the view's typeface is left unchanged.
        if (typeface == null) {
            return;
        }
        view.setTypeface(typeface);
    }
}
