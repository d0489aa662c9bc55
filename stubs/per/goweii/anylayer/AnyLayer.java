// Stand-in for AnyLayer (per.goweii.anylayer), not served by Maven Central: only the members the app calls.
package per.goweii.anylayer;

import android.app.Activity;

/** Entry point for layers shown over an activity. */
public class AnyLayer {

    public static DialogLayer dialog(Activity activity) {
        return new DialogLayer(activity);
    }
}
