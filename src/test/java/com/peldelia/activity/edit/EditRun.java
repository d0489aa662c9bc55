/*
 * Navigation helpers for the older app's settings and device manager. setting walks the Mine tab
 * to settings and then to a row, toManager takes row 1, edit finds a device in the manager's
 * grouped list by name, and room picks a room and returns. Every one of them hands off to next,
 * which skips started intents with no component, waits for the next activity and checks its class.
 * home exposes the device data the server holds for the gateway.
 */
package com.peldelia.activity.edit;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.DeviceManagerSettingActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.activity.SettingActivity;
import com.peldelia.fragment.MineFragment;

import standin.HomeData;
import standin.StandInServer;

/** The older version's device manager (Mine -> settings -> devices) and the screens it opens. */
public final class EditRun {

    private EditRun() {
    }

    public static HomeData home(StandInServer server) {
        return HomeData.of(server.getState().gateway(OldRun.SN));
    }

    /** Mine tab -> settings -> device manager. */
    public static DeviceManagerSettingActivity toManager() throws ClassNotFoundException {
        return setting(1, DeviceManagerSettingActivity.class);
    }

    /** Mine tab -> settings -> the settings row at position (1 devices, 6 linkages). */
    public static <T extends Activity> T setting(int position, Class<T> cls) throws ClassNotFoundException {
        // Each call begins from OldRun.toMain(), so settings is reached from the main screen every
        // time.
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        main.findViewById(R.id.home_mine).performClick();
        MineFragment mine = OldRun.shown(main, MineFragment.class);
        ((ListView) mine.getView().findViewById(R.id.mineoptions)).performItemClick(null, 0, 0);
        SettingActivity setting = next(main, SettingActivity.class);
        ((ListView) setting.findViewById(R.id.settings_listview)).performItemClick(null, position, position);
        return next(setting, cls);
    }

    /** The edit arrow of the device named name in the manager's groups: the screen it opens. */
    public static <T extends Activity> T edit(DeviceManagerSettingActivity manager, String name, Class<T> cls)
            throws ClassNotFoundException {
        ExpandableListView list = manager.findViewById(R.id.explistview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder seen = new StringBuilder();
        // Walks every group and child and matches by contains, so the first row whose text
        // includes name wins. On no match the error lists every row text seen.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // isLastChild is true for each group's final child.
                View row = adapter.getChildView(g, c, c == adapter.getChildrenCount(g) - 1, null, list);
                CharSequence text = ((TextView) row.findViewById(R.id.childto)).getText();
                seen.append(text).append(';');
                if (text.toString().contains(name)) {
                    row.findViewById(R.id.ll_go).performClick();
                    return next(manager, cls);
                }
            }
        }
        throw new AssertionError("no device " + name + " in " + seen);
    }

    /** In the room list from opened: the room at position (0 Living room, 1 Bedroom, 2 Kitchen), back to from. */
    public static void room(Activity from, int position) throws ClassNotFoundException {
        RoomManagerActivity rooms = next(from, RoomManagerActivity.class);
        ListView list = rooms.findViewById(R.id.room_listview);
        // The wait is not asserted; the click that follows needs a row at position.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 10000);
        list.getAdapter().getView(position, null, list).findViewById(R.id.ll_room_item).performClick();
        OldRun.back(rooms, from);
    }

    /** The screen from opened (a permission request, no component, is skipped). */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws ClassNotFoundException {
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(from);
        // Permission requests start with no component and are dropped here, so AppRun.next sees
        // the screen that was actually opened.
        while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
            shadow.getNextStartedActivity();
        }
        Activity next = AppRun.next(from, 10000);
        if (!cls.isInstance(next)) {
            throw new AssertionError("opened " + next.getClass().getName() + ", not " + cls.getName());
        }
        return cls.cast(next);
    }
}
