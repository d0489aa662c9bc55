package com.peldelia.activity.grid;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.OldRun;
import com.peldelia.fragment.HomePageFragment;

/** The old main screen's home grid, from OldRun.toMain(). */
final class GridRun {

    private GridRun() {
    }

    /** The home tab of the old main screen once shown. */
    static HomePageFragment home(FragmentActivity main) {
        return OldRun.shown(main, HomePageFragment.class);
    }

    /** Taps the home grid's cell at position on the old main screen; returns the screen it opens. */
    static <T extends Activity> T open(int position, Class<T> cls) throws ClassNotFoundException {
        return open((FragmentActivity) OldRun.toMain(), position, cls);
    }

    /** Taps the home grid's cell at position on this old main screen; returns the screen it opens. */
    static <T extends Activity> T open(FragmentActivity main, int position, Class<T> cls) throws ClassNotFoundException {
        AdapterView<?> grid = home(main).getView().findViewById(R.id.homePageGridView);
        grid.performItemClick(null, position, position);
        return next(main, cls);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
        Activity next = AppRun.next(from, 10000);
        if (!cls.isInstance(next)) {
            throw new AssertionError("opened " + next.getClass().getName() + ", not " + cls.getName());
        }
        return cls.cast(next);
    }
}
