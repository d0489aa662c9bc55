/*
 * Tests three device edit screens, each reached with ControlRun.openEdit after the home grid has
 * loaded: the air switch's parameter page, the door lock's user list and add page, and the wall
 * switch's light binding. Each test makes the taps, then checks the request the server received.
 * Where the server keeps a record, the test also checks that record, reading it inside a block
 * synchronized on the server state. shows searches a view tree for an exact text and is also used
 * by LightAndCurtainTest; lastTitleIcon finds the add and confirm buttons in a title bar.
 */
package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.doorlock.edit.DoorLockUserListActivity;
import com.peldelia.product.smart_air_switch.EditSmartAirSwitchParametersActivity;
import com.peldelia.product.windowcovercontroller.LightListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.handlers.ProductControlHandler;

/** From the device edit screens: lock users, air-switch parameters, switch binding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class EditTest extends ControlRun.WithServer {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** True if some TextView under v shows exactly s. */
    static boolean shows(View v, String s) {
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void airSwitchParametersAreReadAndSet() throws Exception {
        // Loading the home grid first signs in and fills the local device list that openEdit waits
        // on.
        ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Air switch");
        edit.findViewById(R.id.iv_params_edit).performClick();
        Activity params = ControlRun.next(edit);
        assertTrue(params instanceof EditSmartAirSwitchParametersActivity);
        // The page fills in its values once they are read; 63 and 270 are the values the server
        // holds for this switch.
        assertTrue(AppRun.waitFor(() -> "63".equals(text(params, R.id.tv_overcurrent_threshold)), 10000));
        assertEquals("270", text(params, R.id.tv_overvoltage_threshold));

        params.findViewById(R.id.iv_eidt_overcurrent_threshold).performClick();
        Dialog d = AppRun.waitFor(ShadowDialog::getLatestDialog, 5000);
        ((EditText) d.findViewById(R.id.et_content)).setText("40");
        d.findViewById(R.id.tv_confirm).performClick();
        params.findViewById(R.id.btn_save).performClick();
        JsonObject set = ControlRun.received(server, "device_mgmt", "smart_air_switch_data_set", 1);
        // The save sends 4 entries in cmd_list, although only the overcurrent threshold was
        // edited.
        assertEquals(4, set.getAsJsonArray("cmd_list").size());
        int id = ControlRun.device(server, "Air switch").id;
        assertTrue(AppRun.waitFor(() -> {
            // Read under the same lock that ControlRun uses for the server state, since the server
            // changes that state while this wait polls.
            synchronized (server.getState()) {
                return ProductControlHandler.data(server.getState().gateway("A1B2C3D4E5F6"))
                        .airSwitchParams.get(id).get("overcurrent_threshold") == 40;
            }
        }, 10000));
    }

    @Test
    public void doorLockListsAndAddsUsers() throws Exception {
        ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Front door");
        edit.findViewById(R.id.iv_user_edit).performClick();
        Activity users = ControlRun.next(edit);
        assertTrue(users instanceof DoorLockUserListActivity);
        RecyclerView rv = users.findViewById(R.id.rv_user);
        // Admin must be listed before the add page is opened.
        assertTrue(AppRun.waitFor(() -> shows(rv, "Admin"), 10000));

        // Here the last title icon is the add button; on the add page below it is the confirm
        // button.
        lastTitleIcon(users).performClick();
        Activity add = ControlRun.next(users);
        add.findViewById(R.id.iv_edit_user_name).performClick();
        Dialog d = AppRun.waitFor(ShadowDialog::getLatestDialog, 5000);
        ((EditText) d.findViewById(R.id.et_content)).setText("Guest");
        d.findViewById(R.id.tv_confirm).performClick();
        ((EditText) add.findViewById(R.id.et_pwd)).setText("246810");
        ((EditText) add.findViewById(R.id.et_confirm_pwd)).setText("246810");
        // Password and confirmation match, so confirming sends DL_id_add.
        lastTitleIcon(add).performClick();
        JsonObject sent = ControlRun.received(server, "device_mgmt", "DL_id_add", 1);
        assertEquals("Guest", sent.getAsJsonObject("device").get("name").getAsString());
        int lock = ControlRun.device(server, "Front door").id;
        // The server must have stored the new user with both its name and its password.
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.getState()) {
                return ProductControlHandler.data(server.getState().gateway("A1B2C3D4E5F6")).ids(lock)
                        .stream().anyMatch(l -> "Guest".equals(l.name) && "246810".equals(l.pwd));
            }
        }, 10000));
    }

    /** The last icon the screen put in its title bar (add, confirm). */
    private static View lastTitleIcon(Activity a) {
        ViewGroup bar = a.findViewById(R.id.title_bar);
        // Takes the bar's last child as the right-hand group and that group's last child as the
        // icon. A bar whose last child is not a ViewGroup fails here with a ClassCastException.
        ViewGroup right = (ViewGroup) bar.getChildAt(bar.getChildCount() - 1);
        return right.getChildAt(right.getChildCount() - 1);
    }

    @Test
    public void wallSwitchIsBoundToALight() throws Exception {
        ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Wall switch");
        edit.findViewById(R.id.iv_bind_device_edit).performClick();
        Activity list = ControlRun.next(edit);
        assertTrue(list instanceof LightListActivity);
        RecyclerView rv = list.findViewById(R.id.rv_device);
        assertTrue(AppRun.waitFor(() -> shows(rv, "Ceiling light"), 10000));
        // Only lights are offered for binding, so the curtain must be absent from the list.
        assertTrue(!shows(rv, "Curtain"));
        View row = null;
        // If several rows show the name, the last one is kept.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), "Ceiling light")) {
                row = rv.getChildAt(i);
            }
        }
        row.performClick();
        // The bind request carries the chosen light's id as bind_deviceId.
        JsonObject bind = ControlRun.received(server, "device_mgmt", "device_bind", 1);
        assertEquals(ControlRun.device(server, "Ceiling light").id,
                bind.getAsJsonObject("device").get("bind_deviceId").getAsInt());
        // After binding, the light list closes itself.
        assertTrue(AppRun.waitFor(list::isFinishing, 10000));
    }
}
