package com.fentezo.baselib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversion.
 */
public final class SizeUtils {

    private SizeUtils() {
    }

    /**
     * dp to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
        return (int) (px >= 0 ? px + 0.5f : px - 0.5f);
    }

    /**
     * Width of the screen in pixels, as the resources of this context report it.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
