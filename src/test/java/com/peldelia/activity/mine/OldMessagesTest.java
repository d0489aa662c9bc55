/*
 * Robolectric tests drive the messages tab against a test server whose gateway state is seeded
 * with records. Before each test, setUp stores one alarm, one door record and one event record on
 * the gateway, so every test starts with one alarm already present. Each test reaches its screen
 * from the main activity through the OldRun and OldMineRun helpers. It then polls with
 * AppRun.waitFor until the views, or the last request the server received, match what it expects.
 * The helpers children and texts flatten list rows into strings for assertions, and scrollToBottom
 * feeds a list the scroll callbacks that make it ask for another page.
 */
package com.peldelia.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.BindEmialActivity;
import com.peldelia.activity.MessageSettingHomeActivity;
import com.peldelia.activity.MessageSettingTypeActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.WarmingActivity;
import com.peldelia.fragment.MessageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.State;
import standin.handlers.MsgHandler;

/** The older version's message tab: alarm, door and event records; push settings and the alarm e-mail. */
@RunWith(RobolectricTestRunner.class)
public class OldMessagesTest extends OldRun.WithServer {

    @Before
    public void setUp() throws Exception {
        // The gateway state for OldRun.SN; MsgHandler.addMessage stores each record under the kind
        // it is given (ALARM, DOOR, EVENT), so the server holds all three before the app opens.
        State.Gateway gw = server.getState().gateway(OldRun.SN);
        JsonObject alarm = new JsonObject();
        alarm.addProperty("device_id", 9);
        alarm.addProperty("device_attr", "SmokeS");
        alarm.addProperty("alarm_type", 1);
        alarm.addProperty("msg", "Smoke alarm");
        alarm.addProperty("time", "2026-12-15 08:00:00");
        MsgHandler.addMessage(server, gw, MsgHandler.ALARM, alarm);
        JsonObject door = new JsonObject();
        door.addProperty("device_id", 12);
        door.addProperty("event", 1);
        door.addProperty("user", "Dad");
        door.addProperty("msg", "Front door opened");
        door.addProperty("time", "2026-12-15 08:10:00");
        MsgHandler.addMessage(server, gw, MsgHandler.DOOR, door);
        JsonObject event = new JsonObject();
        event.addProperty("event_type", 1);
        event.addProperty("msg", "Scene Home run");
        event.addProperty("time", "2026-12-15 08:20:00");
        MsgHandler.addMessage(server, gw, MsgHandler.EVENT, event);
    }

    @Test
    public void recordsOfEachTypeShowAndAreMarkedRead() throws Exception {
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        MessageFragment tab = OldMineRun.tab(main, R.id.home_msg, MessageFragment.class);
        ListView types = tab.getView().findViewById(R.id.news_listView);
        // expected and kinds run parallel to the rows of the types list: row 0 must hold the alarm
        // text, row 1 the door text, row 2 the event text.
        String[] expected = {"Smoke alarm", "Front door opened", "Scene Home run"};
        String[] kinds = {MsgHandler.ALARM, MsgHandler.DOOR, MsgHandler.EVENT};
        for (int i = 0; i < 3; i++) {
            WarmingActivity records = OldMineRun.row(main, types, i, WarmingActivity.class);
            ExpandableListView list = records.findViewById(R.id.msg_listView);
            // A copy of i that is effectively final, so the lambdas below can capture it.
            int n = i;
            // The failure message is the rows actually shown, so a timeout reports what the list
            // held instead.
            assertTrue(children(list).toString(), AppRun.waitFor(() -> children(list).contains(expected[n]), 10000));
            OldMineRun.tap(records, R.id.press_back);
            // Waits until the records screen has given way to main again, before the next row is
            // opened.
            OldMineRun.back(records, main);
            // leaving the list marks its newest record read
            assertTrue(AppRun.waitFor(() -> {
                // Only the latest read_msgid_set request counts, and its type must be this pass's
                // kind, so a request left over from the previous pass cannot satisfy the check.
                JsonObject read = server.lastReceived("msg_mgmt", "read_msgid_set");
                return read != null && kinds[n].equals(read.getAsJsonObject("message").get("type").getAsString());
            }, 10000));
        }
    }

    @Test
    public void alarmsArePagedByTwentyUntilAllAreLoaded() throws Exception {
        State.Gateway gw = server.getState().gateway(OldRun.SN);
        // 24 here plus the one from setUp makes 25: a first page of 20, then a second page of 5.
        for (int i = 0; i < 24; i++) { // 25 alarms with the one set up
            JsonObject alarm = new JsonObject();
            alarm.addProperty("device_id", 8);
            alarm.addProperty("device_attr", "ContactS");
            alarm.addProperty("alarm_type", 1);
            alarm.addProperty("msg", "Door alarm " + i);
            // Minutes 00 to 23, zero-padded by %02d, so each alarm has its own time, all earlier
            // than the setUp alarm's.
            alarm.addProperty("time", String.format("2026-12-15 07:%02d:00", i));
            MsgHandler.addMessage(server, gw, MsgHandler.ALARM, alarm);
        }
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        MessageFragment tab = OldMineRun.tab(main, R.id.home_msg, MessageFragment.class);
        WarmingActivity records = OldMineRun.row(main, tab.getView().findViewById(R.id.news_listView), 0,
                WarmingActivity.class);
        com.peldelia.widget.CusListView list = records.findViewById(R.id.msg_listView);
        // Only the first page of 20 arrives before any scrolling.
        assertTrue(AppRun.waitFor(() -> children(list).size() == 20, 10000));
        scrollToBottom(list);
        assertTrue(AppRun.waitFor(() -> children(list).size() == 25, 10000));
        // The second query begins at offset 20, right after the first page.
        assertEquals(20, server.lastReceived("msg_mgmt", "msg_query").getAsJsonObject("message").get("begin").getAsInt());
        // A third scroll finds nothing left: the all-loaded toast shows and the row count stays at
        // 25.
        scrollToBottom(list);
        String all = records.getString(R.string.toast_all_loaded);
        assertTrue(AppRun.waitFor(() -> all.equals(OldMineRun.toast()), 10000));
        assertEquals(25, children(list).size());
    }

    /** What the list hears when the user flings it to its last row. */
    private static void scrollToBottom(com.peldelia.widget.CusListView list) {
        // With n rows, onScroll reports first visible 0, n visible, n total, so the last row
        // counts as visible; the idle state follows, in the order a real fling ends.
        int n = list.getCount();
        list.onScroll(list, 0, n, n);
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Messages tab -> settings -> the first message type's channels. */
    private static MessageSettingTypeActivity toChannels() throws Exception {
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        OldMineRun.tab(main, R.id.home_msg, MessageFragment.class);
        // btn_add on the messages tab opens the settings home, whose row 0 is the first message
        // type.
        MessageSettingHomeActivity home = OldMineRun.click(main, R.id.btn_add, MessageSettingHomeActivity.class);
        MessageSettingTypeActivity type = OldMineRun.row(home, home.findViewById(R.id.news_listView), 0,
                MessageSettingTypeActivity.class);
        return type;
    }

    @Test
    public void pushSettingsAndAlarmEmail() throws Exception {
        MessageSettingTypeActivity type = toChannels();
        ListView channels = type.findViewById(R.id.message_type_listView);
        // app, sms (with the balance the cloud answers), wechat, email
        assertTrue(AppRun.waitFor(() -> channels.getAdapter().getCount() == 4
                && texts(channels.getAdapter().getView(1, null, channels)).contains("100"), 10000));
        // The config query names the first message type, "Alert".
        assertEquals("Alert", server.lastReceived("msg_mgmt", "msgpush_getconfig").getAsJsonObject("config").get("type").getAsString());

        // Row 3 is the e-mail channel, which opens the bind screen.
        BindEmialActivity mail = OldMineRun.row(type, channels, 3, BindEmialActivity.class);
        ((EditText) mail.findViewById(R.id.et_bind_emai)).setText("home@example.com");
        OldMineRun.tap(mail, R.id.tv_confirm_update);
        // Success is judged on the server: the account for OldRun.PHONE must now hold the typed
        // address.
        assertTrue(AppRun.waitFor(() -> "home@example.com".equals(server.getState().account(OldRun.PHONE).email), 10000));
        OldMineRun.back(mail, type);

        OldMineRun.tap(type, R.id.btn_confirm);
        // The toast is the failure message, so a refused save shows its reason.
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("msg_mgmt", "msgpush_setconfig") != null, 10000));
        assertTrue(OldMineRun.finished(type));
    }

    /** A channel the user switches keeps its new position when its row is drawn again. */
    @Test
    public void switchedChannelKeepsItsPositionWhenRedrawn() throws Exception {
        MessageSettingTypeActivity type = toChannels();
        ListView channels = type.findViewById(R.id.message_type_listView);
        assertTrue(AppRun.waitFor(() -> channels.getAdapter().getCount() == 4 && channels.getChildCount() > 0, 10000));
        // The first child row is the app channel.
        com.peldelia.widget.SwitchButton app = channels.getChildAt(0).findViewById(R.id.message_type_switch);
        boolean was = app.isOn();
        long t = android.os.SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, read as a tap on the switch.
        app.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        // type.app holds the app channel as 0 or 1: it must become 0 if the switch was on and 1 if
        // it was off.
        assertTrue(AppRun.waitFor(() -> type.app == (was ? 0 : 1), 10000));
        // A null convertView makes the adapter build a new row from its data, so this checks the
        // stored position, not the tapped view.
        View redrawn = channels.getAdapter().getView(0, null, channels);
        assertEquals(!was, ((com.peldelia.widget.SwitchButton) redrawn.findViewById(R.id.message_type_switch)).isOn());
    }

    /**
     * Depth-first, each TextView's text followed by "|"; other leaf views add nothing. A row
     * holding "SMS" and "100" gives "SMS|100|".
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The texts of every record row of the expandable list. */
    static List<String> children(ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // Before the adapter is set the list is empty, so waitFor keeps polling instead of
        // failing.
        if (a == null) {
            return texts;
        }
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                // Rows are built fresh from the adapter for every group, so collapsed groups and
                // off-screen rows are read as well.
                View row = a.getChildView(g, c, false, null, list);
                texts.add(((TextView) row.findViewById(R.id.second_textview)).getText().toString());
            }
        }
        return texts;
    }
}
