package com.peldelia.activity.devices;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.ControlHomeActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.edit.EditRun;
import com.peldelia.fragment.HomePageFragment;
import com.peldelia.fragment.RoomControlFragment;

import java.util.ArrayList;
import java.util.List;

import standin.HomeData;
import standin.StandInServer;

/** Steps through the older version's device screens, from OldRun.toMain(). */
public final class DevRun {

    private DevRun() {
    }

    static HomeData home(StandInServer server) {
        return HomeData.of(server.getState().gateway(OldRun.SN));
    }

    /** The old main screen's home grid cell (0 room control, 5 door locks) and the screen it opens. */
    public static <T extends Activity> T gridCell(int position, Class<T> cls) throws ClassNotFoundException {
        return gridCell(position, cls, -1);
    }

    /** As gridCell, once the state of this device (the main screen asks for them) has come. */
    static <T extends Activity> T gridCell(int position, Class<T> cls, int stateOf) throws ClassNotFoundException {
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        if (stateOf >= 0) {
            AppRun.waitFor(() -> com.peldelia.activity.BaseActivity.getStateMap().get(stateOf) != null, 10000);
        }
        AdapterView<?> grid = OldRun.shown(main, HomePageFragment.class).getView().findViewById(R.id.homePageGridView);
        grid.performItemClick(null, position, position);
        return next(main, cls);
    }

    /** The room control list of one room page. */
    static ListView roomList(ControlHomeActivity control, int page) {
        android.support.v4.view.ViewPager pager = control.findViewById(R.id.view_pager);
        pager.setCurrentItem(page);
        return AppRun.waitFor(() -> {
            for (Fragment f : control.getSupportFragmentManager().getFragments()) {
                if (f instanceof RoomControlFragment && f.getView() != null
                        && f.getArguments().getInt("position") == page) {
                    return (ListView) f.getView().findViewById(R.id.control_sort_list);
                }
            }
            return null;
        }, 10000);
    }

    /** Room page, then the row whose text is label: the screen it opens. */
    static <T extends Activity> T roomRow(int page, String label, Class<T> cls) throws ClassNotFoundException {
        return row(gridCell(0, ControlHomeActivity.class), page, label, cls);
    }

    /** On the room control screen shown: room page, then the row whose text is label: the screen it opens. */
    static <T extends Activity> T row(ControlHomeActivity control, int page, String label, Class<T> cls)
            throws ClassNotFoundException {
        ListView list = roomList(control, page);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CharSequence text = ((TextView) row.findViewById(R.id.hc_item_theme)).getText();
            seen.append(text).append(';');
            if (label.contentEquals(text)) {
                row.findViewById(R.id.rel_control_item).performClick();
                return next(control, cls);
            }
        }
        throw new AssertionError("no row " + label + " in " + seen);
    }

    /** A group row's label (R.array.control_group). */
    static String group(Activity a, int index) {
        return a.getResources().getStringArray(R.array.control_group)[index];
    }

    /** Every view with this id under the screen's content, in order. */
    static List<View> all(Activity a, int id) {
        List<View> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /**
     * Taps a view bound by xUtils @Event: xUtils drops a click that comes within 300 ms of the
     * previous one (a double tap), so the tap waits that long as a user's would.
     */
    static void click(View v) {
        AppRun.waitFor(() -> false, 400);
        v.performClick();
    }

    /** The screen from finished with a result: its caller gets the result and is shown again. */
    static void back(Activity from, Activity to) {
        if (!AppRun.waitFor(from::isFinishing, 10000)) {
            throw new AssertionError(from.getClass().getSimpleName() + " did not finish");
        }
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        org.robolectric.Shadows.shadowOf(to).receiveResult(from.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(to);
    }

    static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
        return EditRun.next(from, cls);
    }
}
