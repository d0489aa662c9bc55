// Stand-in for the UIWidget library (com.aries.ui), not served by Maven Central: only the members the app calls.
package com.aries.ui.util;

import android.content.res.Resources;

/** Status bar helper. */
public class StatusBarUtil {

    /** Height of the system status bar in px, 0 where the system names none. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
