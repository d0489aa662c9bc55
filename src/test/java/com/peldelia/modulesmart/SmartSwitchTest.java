/*
 * Switches a timer and a linkage off and then on from their pages on the smart tab. After each
 * tap, it checks the edit request the server received, the state the server kept under its lock,
 * and the switch icon's selected state. Each test uses the gateway's only item on that page, which
 * has id 1.
 */
package com.peldelia.modulesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SmartData;

/** On the smart tab: a timer and a linkage switched off and on again. */
@RunWith(RobolectricTestRunner.class)
public class SmartSwitchTest extends SmartRun.WithServer {

    @Test
    public void switchTimerOffAndOn() throws Exception {
        // Tab 2 is the timer page; its one timer is shown with its time and weekday label.
        RecyclerView list = page(2, R.id.rv_timer_list);
        assertEquals("Morning | 07:00 | 周日一二三四五六", SmartRun.texts(list.getChildAt(0)));
        toggle(list, R.id.iv_timer_switch, "timer", false);
        toggle(list, R.id.iv_timer_switch, "timer", true);
    }

    @Test
    public void switchLinkageOffAndOn() throws Exception {
        // Tab 1 is the linkage page, whose single row is "Door opens".
        RecyclerView list = page(1, R.id.rv_linkage_list);
        assertTrue(SmartRun.texts(list.getChildAt(0)).startsWith("Door opens"));
        toggle(list, R.id.iv_linkage_switch, "linkage", false);
        toggle(list, R.id.iv_linkage_switch, "linkage", true);
    }

    /** From the start to the smart tab's page (scene, linkage, timer); its list once filled. */
    private RecyclerView page(int tab, int listId) throws Exception {
        // Starts the app and waits for its smart data to load before the tab is chosen.
        Activity main = SmartRun.toSmartTab(server);
        TabLayout tabs = main.findViewById(R.id.tbl_smart);
        tabs.getTabAt(tab).select();
        RecyclerView list = main.findViewById(listId);
        // The page must show exactly one row before getChildAt(0) is used.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1, 5000));
        return list;
    }

    /** Taps the first item's switch: the gateway gets {module}_edit with id and state, keeps it, the icon follows. */
    private void toggle(RecyclerView list, int switchId, String module, boolean on) {
        // Earlier requests are cleared so that lastReceived returns this tap's edit, not the
        // previous toggle's.
        server.clearReceived();
        list.getChildAt(0).findViewById(switchId).performClick();
        // waitFor yields the edit request once the server has recorded it.
        JsonObject edit = AppRun.waitFor(() -> server.lastReceived(module + "_mgmt", module + "_edit"), 5000);
        assertNotNull(edit);
        JsonObject sent = edit.getAsJsonObject(module);
        assertEquals(1, sent.get("id").getAsInt());
        assertEquals(on ? "on" : "off", sent.get("state").getAsString());
        synchronized (server.getState()) {
            // The server keeps the item under key 1 and must store the same state the app sent.
            JsonObject kept = SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).items(module).get(1);
            assertEquals(on ? "on" : "off", kept.get("state").getAsString());
        }
        // The switch icon's selected state follows the new state once the app has the gateway's
        // reply.
        assertTrue(AppRun.waitFor(() -> list.getChildAt(0).findViewById(switchId).isSelected() == on, 5000));
    }
}
