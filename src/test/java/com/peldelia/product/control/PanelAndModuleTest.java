/*
 * Robolectric tests that drive the smart-panel and light-module edit screens against the gateway
 * state that `server` holds. `setUp` seeds gateway "A1B2C3D4E5F6" with a panel and with two
 * light-module loops at address 5. Each UI test goes home through `ControlRun.toHome` and opens an
 * edit screen by device name. It then polls with `AppRun.waitFor`, because rows appear only after
 * the app has fetched the data. Every read or write of server state holds the state object's lock.
 * Two tests skip the screens: one calls the SDK's loop add and delete with a recording listener,
 * and one hosts `KeyDialog` in a bare `FragmentActivity` to check what happens on recreation.
 */
package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.light_module.LightModuleEditActivity;
import com.peldelia.product.smart_panel.SmartPanelEditActivity_tem;
import com.peldelia.product.smart_panel.bean.KeyBean;
import com.peldelia.product.smart_panel.dialog.KeyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import standin.HomeData;

/** A smart panel's keys and relays, a light module's loops, as the gateway lists them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class PanelAndModuleTest extends ControlRun.WithServer {

    /**
     * Runs before each test, so every test starts with the panel and both loops added to the
     * shared gateway.
     */
    @Before
    public void setUp() throws Exception {
        // The state object is also the lock every test takes before touching the gateway data, so
        // these edits never interleave with other access to it.
        synchronized (server.getState()) {
            standin.State.Gateway gw = server.getState().gateway("A1B2C3D4E5F6");
            // a device version the app has not stored yet, so it fetches the list again
            gw.versions.put("device", 100000 + (int) (System.currentTimeMillis() % 100000));
            HomeData h = HomeData.of(gw);
            HomeData.Device panel = h.addDevice("Panel", "smart panel", "smart panel", "SP301-1", 1, "{}");
            panel.extra.addProperty("smart_panel_addr", 1);
            panel.extra.addProperty("smart_panel_key_type", 4);
            // Two entries have a nonzero key_num, and one has key_num 0 with jidianqi 3;
            // `panelShowsItsKeysAndRelays` expects the first two in the key list and the third
            // ("Porch relay") in the relay list.
            panel.extra.add("smart_panel_key_list", JsonParser.parseString("["
                    + "{\"key_num\":1,\"jidianqi\":1,\"device_attr\":\"Light\",\"name\":\"Hall key\"},"
                    + "{\"key_num\":2,\"jidianqi\":0,\"device_attr\":\"Scene\",\"name\":\"Scene key\"},"
                    + "{\"key_num\":0,\"jidianqi\":3,\"device_attr\":\"Light\",\"name\":\"Porch relay\"}]"));
            // Both loops share light_addr 5, so the light-module screen is expected to show one
            // address-5 group with the "2路" label.
            for (int i = 1; i <= 2; i++) {
                h.addDevice("Loop " + i, "Light Module", "Light", "LM301-1", 3, "{\"state\":\"off\"}")
                        .extra.addProperty("light_addr", 5);
            }
        }
    }

    /**
     * The panel's edit screen must be `SmartPanelEditActivity_tem`, with keys and relays in
     * separate recycler views.
     */
    @Test
    public void panelShowsItsKeysAndRelays() throws Exception {
        ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Panel");
        assertTrue(edit instanceof SmartPanelEditActivity_tem);
        View keys = edit.findViewById(R.id.recyclerKey);
        // Waits up to 20 s for the first key; "Scene key" comes from the same list, so it is
        // checked without waiting again.
        assertTrue(AppRun.waitFor(() -> EditTest.shows(keys, "Hall key"), 20000));
        assertTrue(EditTest.shows(keys, "Scene key"));
        View relays = edit.findViewById(R.id.switchRecycler);
        // The relay list is filled separately, so it gets its own wait.
        assertTrue(AppRun.waitFor(() -> EditTest.shows(relays, "Porch relay"), 10000));
    }

    /** A panel not configured yet, of a model with no key counts listed, opens in add mode. */
    @Test
    public void unconfiguredPanelOfAnUnlistedModelOpens() throws Exception {
        // This panel has an address and an empty key list but no smart_panel_key_type, unlike the
        // one added in setUp.
        HomeData.Device blank;
        synchronized (server.getState()) {
            blank = HomeData.of(server.getState().gateway("A1B2C3D4E5F6"))
                    .addDevice("Blank panel", "smart panel", "smart panel", "SP301-1", 1, "{}");
            blank.extra.addProperty("smart_panel_addr", 2);
            blank.extra.add("smart_panel_key_list", JsonParser.parseString("[]"));
        }
        ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Blank panel");
        TextView mac = edit.findViewById(R.id.tvMac);
        // The MAC field matching the device's MAC shows the screen got as far as loading the
        // device.
        assertTrue(AppRun.waitFor(() -> blank.mac.equals(mac.getText().toString()), 20000));
        // Guards against the screen closing itself on the empty key list.
        assertTrue(!edit.isFinishing());
    }

    /** The loops by address; loops added at a new address (the gateway reports them) and removed again. */
    @Test
    public void lightModuleShowsAddsAndRemovesItsLoopsByAddress() throws Exception {
        ControlRun.toHome();
        // The edit screen opened through the "Light module" entry must be
        // `LightModuleEditActivity`, with the loops grouped by address in `recyclerView`.
        Activity edit = ControlRun.openEdit(server, "Light module");
        assertTrue(edit instanceof LightModuleEditActivity);
        View loops = edit.findViewById(R.id.recyclerView);
        // The group's address label appears only after the loops load, so it is awaited; the "2路"
        // label for the two loops then comes from the same data.
        assertTrue(AppRun.waitFor(() -> EditTest.shows(loops, "地址:5"), 10000));
        assertTrue(EditTest.shows(loops, "2路"));

        // Opens the add dialog; `getLatestDialog` picks it up because it is the dialog shown last.
        edit.findViewById(R.id.btnAddRouter).performClick();
        android.app.Dialog add = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) add.findViewById(R.id.et_addr)).setText("7");
        ((android.widget.TextView) add.findViewById(R.id.tvNumType)).setText("4路"); // as picked from the loop-type list
        // OK on the add dialog raises a second, confirming `AlertDialog`, which `confirm` accepts.
        add.findViewById(R.id.tvOk).performClick();
        confirm();
        // Both the new address and its loop-count label must appear, and the address-5 group must
        // stay.
        assertTrue(AppRun.waitFor(() -> EditTest.shows(loops, "地址:7") && EditTest.shows(loops, "4路"), 10000));
        assertTrue(EditTest.shows(loops, "地址:5"));

        // Polls the visible rows for the address-7 row that carries a delete icon, returning null
        // until one is laid out.
        View head = AppRun.waitFor(() -> {
            androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) loops;
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (EditTest.shows(rv.getChildAt(i), "地址:7") && rv.getChildAt(i).findViewById(R.id.iv_delete) != null) {
                    return rv.getChildAt(i);
                }
            }
            return null;
        }, 10000);
        // Deleting raises a confirming dialog, which is accepted just as in the add step.
        head.findViewById(R.id.iv_delete).performClick();
        confirm();
        assertTrue(AppRun.waitFor(() -> !EditTest.shows(loops, "地址:7"), 10000));
        assertTrue(EditTest.shows(loops, "地址:5"));
        // Checks the server side too: after deletion, no device in the gateway may keep light_addr
        // 7, so the loops are gone and not merely hidden.
        synchronized (server.getState()) {
            for (HomeData.Device d : HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).devices.values()) {
                // Devices without light_addr pass; the device name is the failure message, so a
                // leftover loop is named.
                assertTrue(d.name, !d.extra.has("light_addr") || d.extra.get("light_addr").getAsInt() != 7);
            }
        }
    }

    /** The SDK tells the light module screen's listener when the gateway reports a loop added or deleted. */
    @Test
    public void lightModuleLoopAddAndDeleteTellTheirListener() throws Exception {
        ControlRun.toHome();
        // Calls the SDK directly with the module's id, so no screen's listener takes part.
        int module = ControlRun.device(server, "Light module").id;
        Told told = new Told();
        // Asks for 4 loops at address 7; `Told` turns the success callback into "added 4 at 7"
        // from the size of the returned list and the address.
        com.fentezo.baselib.BwSDK.getDeviceModule().loadDeviceAdd(module, 7, 4, told);
        assertEquals("added 4 at 7", AppRun.waitFor(() -> told.what, 10000));
        // Once the add has answered, the SDK no longer holds a report listener under
        // "load_device_add".
        assertNull(com.fentezo.baselib.bwconnection.BwConnectionManager.getInstance().getMsgReportListener("load_device_add"));
        // Cleared so that the next wait can only be satisfied by the delete's callback.
        told.what = null;
        com.fentezo.baselib.BwSDK.getDeviceModule().loadDeviceDel(module, 7, told);
        assertEquals("deleted " + module + " at 7", AppRun.waitFor(() -> told.what, 10000));
    }

    /** What the SDK told a light module listener. */
    private static class Told implements com.fentezo.baselib.functionmodule.device.listener.IChildDevicesAddListener,
            com.fentezo.baselib.functionmodule.device.listener.IChildDeviceDelListener {
        /**
         * Written from the SDK's callbacks and read by the `AppRun.waitFor` polling, hence
         * `volatile`.
         */
        volatile String what;

        @Override
        public void onAddDeviceSuccess(java.util.List<com.fentezo.baselib.beans.Device> loops, int address) {
            // Only the count of returned loops and the address are kept, so the assertion does not
            // depend on the contents of the loop objects.
            what = "added " + loops.size() + " at " + address;
        }

        @Override
        public void onDelSuccess(int devId, int address) {
            what = "deleted " + devId + " at " + address;
        }

        @Override
        public void onFailed(String msg) {
            // The failure message itself is stored, so a failed call shows up as the assertion's
            // actual value.
            what = msg;
        }

        @Override
        public void onTimeout(String msg) {
            // The timeout message is dropped for a fixed "timeout", which is enough to tell this
            // outcome from the others.
            what = "timeout";
        }
    }

    /**
     * Clicks the positive button of the newest dialog; if that dialog is not an `AlertDialog`, the
     * cast throws `ClassCastException`.
     */
    private static void confirm() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The loop type is picked from a list dialog opened from the add dialog, not typed in.
     */
    @Test
    public void lightModuleLoopTypeIsChosenFromItsList() throws Exception {
        ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Light module");
        edit.findViewById(R.id.btnAddRouter).performClick();
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        // Opens the type list; it becomes the latest dialog, while `add` still refers to the add
        // dialog.
        add.findViewById(R.id.llNums).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Waits until all 4 type rows are laid out, then takes the third one (index 2), which the
        // assertion below expects to read "8路".
        View row = AppRun.waitFor(() -> types.getChildCount() == 4 ? types.getChildAt(2) : null, 5000);
        row.performClick();
        // The choice is written back into the add dialog's `tvNumType` field.
        assertEquals("8路", ((TextView) add.findViewById(R.id.tvNumType)).getText().toString());
    }

    /**
     * The key picker, shown when its screen is recreated (the phone turned): the restored picker
     * has neither the keys nor the listener, so it closes instead of staying open empty.
     */
    @Test
    public void keyPickerClosesWhenItsScreenIsRecreated() {
        // A bare `FragmentActivity` is enough to host the picker, with no app screen or server
        // involved.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ArrayList<KeyBean> keys = new ArrayList<>();
        keys.add(new KeyBean(0, 0, "Key 1"));
        KeyDialog picker = new KeyDialog(-1, keys);
        // An empty listener is set so the picker shows with both keys and listener present before
        // recreation.
        picker.setListener(pos -> { });
        picker.show(screen.get().getSupportFragmentManager(), "keys");
        // Runs the pending fragment transaction so the dialog is actually showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getDialog().isShowing());

        // Recreation destroys the activity and restores its fragments, so the picker comes back
        // without the constructor's list and without the listener.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // No fragment may remain under the "keys" tag, meaning the restored picker dismissed
        // itself.
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("keys"));
    }
}
