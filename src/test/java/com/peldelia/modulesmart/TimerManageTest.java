package com.peldelia.modulesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SmartData;

@RunWith(RobolectricTestRunner.class)
public class TimerManageTest extends SmartRun.WithServer {

    /** A repeating timer added (name, Monday + Friday at 22:30, a device's command). */
    @Test
    public void addRepeatTimer() throws Exception {
        // The argument 2 is the same kind that manage and renameThenDelete get for timers below.
        Activity add = SmartRun.add(server, 2);
        SmartRun.rename(add, R.id.iv_edit_timer_name, "Night");

        add.findViewById(R.id.iv_edit_time).performClick();
        // The time picker opens as its own activity after the click, and open(add) returns it.
        Activity time = SmartRun.open(add);
        time.findViewById(R.id.btn_repeat).performClick();
        time.findViewById(R.id.ctv_monday).performClick();
        time.findViewById(R.id.ctv_friday).performClick();
        ((WheelView) time.findViewById(R.id.wheel_hour)).setCurrentItem(22);
        ((WheelView) time.findViewById(R.id.wheel_minute)).setCurrentItem(30);
        // The title icon at index 0 is tapped before going back, and the repeat and time
        // assertions below depend on the picked values reaching the add screen.
        SmartRun.titleIcon(time, 0);
        SmartRun.back(add, time);

        SmartRun.chooseDevice(add, add.findViewById(R.id.iv_add_cmd), null);
        RecyclerView cmds = add.findViewById(R.id.rv_timer_cmd);
        // The switch state is read before the click so the expected state does not depend on its
        // default: shown on means the click sends "off", and shown off means it sends "on".
        boolean shownOn = cmds.getChildAt(0).findViewById(R.id.iv_switch).isSelected();
        cmds.getChildAt(0).findViewById(R.id.iv_switch).performClick();
        SmartRun.titleIcon(add, 0);

        // Waits up to 5000 ms for a timer_add message of timer_mgmt, and returns null if none
        // arrives, which the next assertion catches.
        JsonObject sent = server.awaitReceived("timer_mgmt", "timer_add", 5000);
        assertNotNull(sent);
        JsonObject timer = sent.getAsJsonObject("timer");
        assertEquals("Night", timer.get("name").getAsString());
        assertEquals(1, timer.get("type").getAsInt());
        // The repeat value is a sum of per-day values, so Monday and Friday give 2 + 32 = 34.
        assertEquals(2 + 32, timer.get("repeat").getAsInt());
        // Wheel items 22 and 30 become the time 22:30, which is sent with seconds as "22:30:00".
        assertEquals("22:30:00", timer.get("time").getAsString());
        JsonObject instruct = timer.getAsJsonArray("instruct_list").get(0).getAsJsonObject();
        assertEquals(1, instruct.get("device_id").getAsInt());
        assertEquals(shownOn ? "off" : "on", instruct.getAsJsonObject("device_status").get("state").getAsString());
        // The server state is read while holding its monitor, the same lock sortTimers takes to
        // seed data.
        synchronized (server.getState()) {
            assertEquals("Night", SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).timers.get(2).get("name").getAsString());
        }
        // The add screen closes on its own after the save, and it is given up to 30 s.
        assertTrue(AppRun.waitFor(add::isFinishing, 30000));
    }

    /** A timer renamed (TimerEditActivity) and deleted from the manage screen. */
    @Test
    public void renameAndDeleteTimer() throws Exception {
        // Kind 2, the srv_timer list, the name field, the "timer" message kind and the new name
        // "Morning" are all passed through to the shared helper.
        SmartRun.renameThenDelete(server, 2, R.id.srv_timer, R.id.iv_edit_timer_name, "timer", "Morning");
    }

    /** Timers sorted by a drag on the manage screen (kept in the app); the smart tab then lists them in that order. */
    @Test
    public void sortTimers() throws Exception {
        // "Evening" is added to the gateway before the app loads it, so the manage list has two
        // timers.
        synchronized (server.getState()) {
            SmartData.of(server.getState().gateway("A1B2C3D4E5F6"))
                    .addTimer("Evening", 1, "", "19:00", 127, SmartData.deviceInstruct(1, "{\"state\":\"off\"}"));
        }
        Activity main = SmartRun.toSmartTab(server);
        Activity manage = SmartRun.manage(main, 2);
        com.yanzhenjie.recyclerview.SwipeRecyclerView list = manage.findViewById(R.id.srv_timer);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 5000));
        // Before the drag, Morning is listed above Evening.
        assertTrue(SmartRun.texts(list).indexOf("Morning") < SmartRun.texts(list).indexOf("Evening"));
        SmartRun.dragFirstToSecond(main, manage, list, 2);
        // The new order is kept only in the app's database for this account and gateway, and its
        // sort table holds one row per timer, 2 after the drag.
        assertTrue(AppRun.waitFor(() -> com.fentezo.baselib.greendao.DbManager.getInstance()
                .getDaoSession("13800000000", "A1B2C3D4E5F6").getTimerSortDao().count() == 2, 5000));
        RecyclerView timers = main.findViewById(R.id.rv_timer_list);
        // The smart tab's texts are the failure message, so a wrong order shows what was listed.
        assertTrue(SmartRun.texts(timers), AppRun.waitFor(() -> SmartRun.texts(timers).indexOf("Evening") >= 0
                && SmartRun.texts(timers).indexOf("Evening") < SmartRun.texts(timers).indexOf("Morning"), 5000));
    }
}
