// Stand-in for the BadgeView library (q.rorbin.badgeview), not served by Maven Central: only the members the app calls.
package q.rorbin.badgeview;

import android.view.View;

/** A number badge drawn on the top-right corner of a target view. */
public interface Badge {

    /** size in sp when isSpValue, else in px. */
    Badge setBadgeTextSize(float size, boolean isSpValue);

    /** Shows the badge on target (replacing any earlier target). */
    Badge bindTarget(View target);

    /** 0 hides the badge; a negative number shows a dot without text; over 99 shows "99+". */
    Badge setBadgeNumber(int badgeNumber);
}
