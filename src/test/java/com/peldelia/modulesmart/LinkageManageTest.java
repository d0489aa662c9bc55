/*
 * Drives the app's linkage screens under Robolectric against a local server that records each
 * request and keeps per-gateway data. Each test reaches a screen through the SmartRun helpers and
 * acts on its views. It then checks the JSON the server received, found by module and action, and
 * what the server kept, read under a lock on the server state. Extra linkages are put into the
 * server state before the app is opened, so the app's first query loads them alongside the
 * existing linkage "Door opens".
 */
package com.peldelia.modulesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SmartData;

@RunWith(RobolectricTestRunner.class)
public class LinkageManageTest extends SmartRun.WithServer {

    /** A linkage added (name, time window, a condition device, a result device's command). */
    @Test
    public void addLinkage() throws Exception {
        // Tab 1 of the smart tab is linkages; add goes through that tab's manage screen and taps
        // its first title icon to open the add screen.
        Activity add = SmartRun.add(server, 1);
        SmartRun.rename(add, R.id.iv_edit_name, "Smoke alarm");

        // The time window screen is confirmed unchanged, and back hands its result to the add
        // screen as onActivityResult would.
        add.findViewById(R.id.iv_edit_time).performClick();
        Activity time = SmartRun.open(add);
        SmartRun.titleIcon(time, 0);
        SmartRun.back(add, time);

        // The first group row's add icon opens the condition chooser; a null name picks that
        // chooser's first device row.
        RecyclerView groups = add.findViewById(R.id.rv_linkage);
        SmartRun.chooseDevice(add, groups.getChildAt(0).findViewById(R.id.iv_add), null);
        // getChildAt counts laid-out rows, not adapter positions, so the list is scrolled to its
        // last group first. The last laid-out child is then the result group.
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        // A condition that never holds makes waitFor a plain 300 ms pause, which lets the scroll's
        // layout pass run.
        AppRun.waitFor(() -> false, 300);
        SmartRun.chooseDevice(add, groups.getChildAt(groups.getChildCount() - 1).findViewById(R.id.iv_add), null);
        // The add screen's first title icon saves and sends the linkage to the gateway.
        SmartRun.titleIcon(add, 0);

        JsonObject sent = server.awaitReceived("linkage_mgmt", "linkage_add", 5000);
        assertNotNull(sent);
        JsonObject linkage = sent.getAsJsonObject("linkage");
        assertEquals("Smoke alarm", linkage.get("name").getAsString());
        // The condition chooser's first row is device 8, and the app sends it with state "on".
        JsonObject condition = linkage.getAsJsonArray("origin").get(0).getAsJsonObject();
        assertEquals(8, condition.get("device_id").getAsInt());
        assertEquals("on", condition.getAsJsonObject("device_status").get("state").getAsString());
        // The first device row of the result chooser is device 1; only the presence of a state is
        // checked, not its value.
        JsonObject result = linkage.getAsJsonArray("link").get(0).getAsJsonObject();
        assertEquals(1, result.get("device_id").getAsInt());
        assertTrue(result.getAsJsonObject("device_status").has("state"));
        // The repeat value comes from the time window screen confirmed without changes.
        assertEquals(127, linkage.getAsJsonObject("timer").get("repeat").getAsInt());
        // Server threads change this state, so it is read under its lock; the new linkage is kept
        // under key 2, after the existing linkage with id 1.
        synchronized (server.getState()) {
            assertEquals("Smoke alarm", SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).linkages.get(2).get("name").getAsString());
        }
        // The add screen closes only after the app has synced with the gateway, which can take up
        // to 30 seconds.
        assertTrue(AppRun.waitFor(add::isFinishing, 30000));
    }

    /**
     * What can be a condition: the condition chooser's first page (the living room's devices) lists
     * sensors, the lock and the thermostat; not lights, sockets, curtains, IR appliances, nor the
     * fresh-air controller of model HV305.
     */
    @Test
    public void conditionChooserListsOnlyConditionDevices() throws Exception {
        Activity add = SmartRun.add(server, 1);
        RecyclerView groups = add.findViewById(R.id.rv_linkage);
        groups.getChildAt(0).findViewById(R.id.iv_add).performClick();
        Activity conds = SmartRun.open(add);
        RecyclerView list = conds.findViewById(R.id.rv_device);
        AppRun.waitFor(() -> list.getChildCount() > 0, 5000);
        StringBuilder names = new StringBuilder();
        // Only laid-out rows have view holders, so each adapter position is scrolled to and given
        // 100 ms before its name is read. Each name is followed by ", " in the joined string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.waitFor(() -> false, 100);
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            names.append(((TextView) h.itemView.findViewById(R.id.tv_device_name)).getText()).append(", ");
        }
        String all = names.toString();
        for (String yes : new String[]{"Door contact", "Air box", "Front door", "Thermostat"}) {
            // Checking for the name plus ", " keeps a name from matching only the start of a
            // longer one; for example "TV" does not match "TV box, ".
            assertTrue(yes + " in " + all, all.contains(yes + ", "));
        }
        for (String no : new String[]{"Ceiling light", "Socket", "Curtain", "TV", "IR blaster", "Fresh air"}) {
            assertTrue(no + " not in " + all, !all.contains(no + ", "));
        }
    }

    /** A linkage renamed (LinkageEditActivity) and deleted from the manage screen. */
    @Test
    public void renameAndDeleteLinkage() throws Exception {
        // With module "linkage", the helper checks linkage_mgmt/linkage_edit and linkage_del for
        // id 1, the linkage shown as "Door opens".
        SmartRun.renameThenDelete(server, 1, R.id.srv_linkage, R.id.iv_edit_name, "linkage", "Door opens");
    }

    /**
     * A linkage on the presence sensor's brightness edited: its time window set (the period
     * shown), "someone present" ticked in the sensor's condition screen with "off" left chosen (the
     * new row shown), saved: the gateway gets the presence condition with status "off".
     */
    @Test
    public void editPresenceCondition() throws Exception {
        synchronized (server.getState()) {
            // The result instruct for device 1 has its id field removed before it is given to
            // addLinkage.
            JsonObject light = SmartData.deviceInstruct(1, "{\"state\":\"on\"}");
            light.remove("id");
            SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).addLinkage("Dark room", 10, 2, "{\"id\":104,\"value\":1000}", light);
        }
        Activity manage = SmartRun.manage(server, 1);
        RecyclerView list = manage.findViewById(R.id.srv_linkage);
        // Two rows are expected: the existing "Door opens" and the "Dark room" linkage added
        // above.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000));
        SmartRun.item(list, "Dark room").performClick();
        Activity edit = SmartRun.open(manage);
        RecyclerView groups = edit.findViewById(R.id.rv_linkage);
        // The edit screen fills its groups asynchronously; the presence sensor row shows only once
        // the linkage has loaded.
        assertTrue(AppRun.waitFor(() -> SmartRun.texts(groups).contains("Presence sensor"), 5000));

        edit.findViewById(R.id.iv_edit_time).performClick();
        Activity time = SmartRun.open(edit);
        SmartRun.titleIcon(time, 0);
        SmartRun.back(edit, time);
        // Confirming the time window screen replaces the period label with text that begins with
        // the expected prefix.
        assertTrue(((TextView) edit.findViewById(R.id.tv_valid_period)).getText().toString().startsWith("每周"));

        SmartRun.item(groups, "Presence sensor").performClick();
        // The checkbox is set directly rather than clicked, and confirming leaves the "off" choice
        // as it was.
        Activity sensor = SmartRun.open(edit);
        ((CheckBox) sensor.findViewById(R.id.cbDetectionHuman)).setChecked(true);
        SmartRun.titleIcon(sensor, 0);
        SmartRun.back(edit, sensor);
        // The edit screen shows the new row only after receiving the sensor screen's result; on a
        // timeout, the group texts become the failure message.
        assertTrue(SmartRun.texts(groups), AppRun.waitFor(() -> SmartRun.texts(groups).contains("无人"), 3000));
        SmartRun.titleIcon(edit, 0);

        JsonObject sent = server.awaitReceived("linkage_mgmt", "linkage_edit", 5000);
        assertNotNull(sent);
        String status = null;
        // Only a presence condition carries "status" in its device_status, so the loop keeps that
        // value; if several match, the last one wins.
        for (JsonElement c : sent.getAsJsonObject("linkage").getAsJsonArray("origin")) {
            JsonObject s = c.getAsJsonObject().getAsJsonObject("device_status");
            if (s.has("status")) {
                status = s.get("status").getAsString();
            }
        }
        assertEquals("off", status);
    }

    /** Linkages sorted by a drag on the manage screen (kept in the app); the smart tab then lists them in that order. */
    @Test
    public void sortLinkages() throws Exception {
        synchronized (server.getState()) {
            // A second linkage, "Door closes", is added so the list has two rows to reorder.
            JsonObject light = SmartData.deviceInstruct(1, "{\"state\":\"off\"}");
            light.remove("id");
            SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).addLinkage("Door closes", 8, 1, "{\"status\":\"off\"}", light);
        }
        Activity main = SmartRun.toSmartTab(server);
        // The main activity is kept in a variable so its smart tab list can be read again after
        // the manage screen closes.
        Activity manage = SmartRun.manage(main, 1);
        com.yanzhenjie.recyclerview.SwipeRecyclerView list = manage.findViewById(R.id.srv_linkage);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 5000));
        // Before the drag, "Door opens" comes before "Door closes".
        assertTrue(SmartRun.texts(list).indexOf("Door opens") < SmartRun.texts(list).indexOf("Door closes"));
        SmartRun.dragFirstToSecond(main, manage, list, 1);
        // The new order is saved in the app's local database for this user and gateway; a count of
        // 2 means a row was stored for each linkage.
        assertTrue(AppRun.waitFor(() -> com.fentezo.baselib.greendao.DbManager.getInstance()
                .getDaoSession("13800000000", "A1B2C3D4E5F6").getLinkageSortDao().count() == 2, 5000));
        RecyclerView linkages = main.findViewById(R.id.rv_linkage_list);
        // The smart tab's linkage list must show "Door closes" and place it before "Door opens".
        assertTrue(SmartRun.texts(linkages), AppRun.waitFor(() -> SmartRun.texts(linkages).indexOf("Door closes") >= 0
                && SmartRun.texts(linkages).indexOf("Door closes") < SmartRun.texts(linkages).indexOf("Door opens"), 5000));
    }
}
