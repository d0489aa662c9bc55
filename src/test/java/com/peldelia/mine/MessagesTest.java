/*
 * Checks the message centre opened from the bell on the home tab. setUp seeds two alarm records in
 * the server before the app starts, so the unread count, the alarm list and the read mark all
 * follow from them; a third record pushed during the test must appear live and move the read mark
 * on. A second test opens push settings from the title bar and checks that the server stores the
 * SMS switch for the demo account.
 */
package com.peldelia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.message.AlarmMsgDetailActivity;
import com.peldelia.message.MsgHomeActivity;
import com.peldelia.message.MsgSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.State;
import standin.handlers.MsgHandler;

/** Messages from the home tab's bell: unread counts, the alarm list, read marks, a pushed message, push settings. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MineRun.WithServer {

    private State.Gateway gw;

    @Before
    public void setUp() throws Exception {
        gw = server.getState().gateway("A1B2C3D4E5F6");
        // Seeded under the state's lock with ids 1 and 2, for the same device, before any screen
        // asks for them.
        synchronized (server.getState()) {
            for (int i = 1; i <= 2; i++) {
                JsonObject rec = new JsonObject();
                rec.addProperty("id", i);
                rec.addProperty("msg", "Smoke alarm " + i);
                rec.addProperty("time", "2026-12-1" + i + " 08:00:00");
                rec.addProperty("device_id", 9);
                MsgHandler.messages(gw, MsgHandler.ALARM).add(rec);
            }
        }
    }

    private Activity msgHome() throws Exception {
        Activity main = MineRun.toMain();
        // The bell is waited for because it may not be shown yet when the main screen opens.
        AppRun.waitFor(() -> main.findViewById(R.id.iv_msg) != null && main.findViewById(R.id.iv_msg).isShown(), 5000);
        main.findViewById(R.id.iv_msg).performClick();
        return MineRun.next(main, MsgHomeActivity.class);
    }

    @Test
    public void showsUnreadAlarmsAndMarksThemRead() throws Exception {
        Activity home = msgHome();
        // Waits for three message-type rows; row 0 holds the alarms, whose unread count must start
        // with 2, one for each seeded record.
        RecyclerView types = MineRun.rows(home, R.id.rv_msg_type, 3);
        String unread = ((TextView) types.getChildAt(0).findViewById(R.id.tv_unread_count)).getText().toString();
        assertTrue(unread, unread.startsWith("2"));

        types.getChildAt(0).performClick();
        Activity alarms = MineRun.next(home, AlarmMsgDetailActivity.class);
        RecyclerView list = alarms.findViewById(R.id.rv_msg);
        // Each poll also waits for at least one row, then looks for the newer seeded text.
        assertTrue(AppRun.waitFor(() -> {
            MineRun.rows(alarms, R.id.rv_msg, 1);
            return MineRun.texts(list).contains("Smoke alarm 2");
        }, 10000));
        // the newest id is marked read
        assertTrue(AppRun.waitFor(() -> Integer.valueOf(2).equals(readId()), 10000));

        // a message the gateway pushes while the list is open shows up and is marked read too
        JsonObject rec = new JsonObject();
        rec.addProperty("msg", "Door opened");
        rec.addProperty("time", "2026-12-15 09:00:00");
        // Pushed with no id; the test expects the read mark to become 3, one past the seeded ids.
        MsgHandler.addMessage(server, gw, MsgHandler.ALARM, rec);
        assertTrue(AppRun.waitFor(() -> MineRun.texts(list).contains("Door opened"), 10000));
        assertTrue(AppRun.waitFor(() -> Integer.valueOf(3).equals(readId()), 10000));
    }

    /**
     * The alarm read mark the server holds, null until the app has marked any; read under the lock
     * because the server writes it.
     */
    private Integer readId() {
        synchronized (server.getState()) {
            Map<String, Integer> ids = gw.data("read_ids", java.util.HashMap::new);
            return ids.get(MsgHandler.ALARM);
        }
    }

    @Test
    public void changesPushSettings() throws Exception {
        Activity home = msgHome();
        MineRun.titleRight(home);
        Activity settings = MineRun.next(home, MsgSettingsActivity.class);
        TextView balance = settings.findViewById(R.id.tv_sms_balance);
        // The SMS balance must show 100 before the switch is tapped.
        assertTrue(AppRun.waitFor(() -> balance.getText().toString().contains("100"), 10000));

        settings.findViewById(R.id.iv_alert_sms_push).performClick();
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.getState()) {
                // Push settings are kept per account and then per key; the wait ends once any
                // entry for the demo account has sms set to 1.
                Map<String, Map<String, JsonObject>> all = gw.data("push_config", java.util.HashMap::new);
                Map<String, JsonObject> mine = all.get("13800000000");
                return mine != null && mine.values().stream().anyMatch(c -> c.get("sms").getAsInt() == 1);
            }
        }, 10000));
    }
}
