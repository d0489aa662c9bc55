// Stand-in for the lib_zxing library (com.uuzuche.lib_zxing), not served by Maven Central: only the members the app calls; QR work by com.google.zxing:core.
package com.uuzuche.lib_zxing;

import android.content.Context;

/** dp to px with the screen density, rounded. */
public class DisplayUtil {
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
