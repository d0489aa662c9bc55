package com.peldelia.activity.mine;


import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.peldelia.AppRun;
import com.peldelia.activity.OldRun;

/** Steps through the older version's message and mine tabs (after OldRun.toMain()). */
final class OldMineRun {

    private OldMineRun() {
    }

    /** Taps the tab button and returns the tab's fragment once it shows. */
    static <T extends Fragment> T tab(FragmentActivity main, int button, Class<T> cls) {
        main.findViewById(button).performClick();
        return OldRun.shown(main, cls);
    }

    /** Taps a row of a list and returns the screen it opens, checking its class. */
    static <T extends Activity> T row(Activity from, AdapterView<?> list, int position, Class<T> cls)
            throws ClassNotFoundException {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return next(from, cls);
    }

    /** Clicks a view and returns the screen it opens. */
    static <T extends Activity> T click(Activity from, int id, Class<T> cls) throws ClassNotFoundException {
        tap(from, id);
        return next(from, cls);
    }

    /**
     * Clicks a view after 350 ms: xUtils drops an onClick that comes less than 300 ms after the
     * previous one (its guard against double taps).
     */
    static void tap(Activity a, int id) {
        AppRun.waitFor(() -> false, 350);
        a.findViewById(id).performClick();
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
        android.content.Intent intent = AppRun.waitFor(
                () -> org.robolectric.Shadows.shadowOf(from).getNextStartedActivity(), 10000);
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started " + intent + "; toast: " + toast());
        }
        Activity next = AppRun.start(intent);
        if (!cls.isInstance(next)) {
            throw new AssertionError("opened " + next.getClass().getName() + ", not " + cls.getName());
        }
        return cls.cast(next);
    }

    /**
     * Waits until the screen has finished itself, then brings the one below to the front as the
     * host would (its onResume makes it BaseActivity.mCurrentActivity, where replies are sent).
     */
    static void back(Activity finished, Activity below) {
        if (!finished(finished)) {
            throw new AssertionError(finished.getClass().getSimpleName() + " did not finish; toast: " + toast());
        }
        com.peldelia.activity.BaseActivity.mCurrentActivity = below;
    }

    /** The latest toast's text (for failure messages). */
    static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** True once the activity has been finished. */
    static boolean finished(Activity a) {
        return AppRun.waitFor(() -> a.isFinishing(), 10000);
    }
}
