/*
 * Robolectric tests of the AC gateway (VRF) screens against the gateway data that `server` holds.
 * An indoor unit and a central-control group are opened from the home grid and switched off, and
 * each is checked on screen and in the server's device status. The add flow goes from the
 * gateway's manage screen to the add screen, fills each field through its dialog or through a
 * room-chooser result, and inspects the `device_add` request and the device the server stored. One
 * test lays out `ACGroupListAdapter` in a plain `RecyclerView`, with no server involved.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.acgateway.adapter.ACGroupListAdapter;
import com.peldelia.product.acgateway.bean.GroupAcDevice;
import com.peldelia.product.acgateway.control.ACBatchControlActivity;
import com.peldelia.product.acgateway.control.ACExtControlActivityNew;
import com.peldelia.product.acgateway.edit.ACExtAddActivity;
import com.peldelia.product.acgateway.edit.ACGWManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.HomeData;

/** AC gateway (VRF): control an indoor unit and a central-control group, add a unit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AcGatewayTest extends HvacRun.WithServer {

    @Test
    public void indoorUnitShowsStatusAndTurnsOff() throws Exception {
        // The unit opens in cooling mode, with a set point of 25 and a current temperature of
        // 26.5.
        Activity a = HvacRun.openFromHome("Living AC");
        assertTrue(a instanceof ACExtControlActivityNew);
        assertTrue(AppRun.waitFor(() -> "制冷".equals(HvacRun.text(a, R.id.tv_mode)), 10000));
        assertEquals("25", HvacRun.text(a, R.id.tv_temperature_number));
        assertEquals("当前温度:26.5℃", HvacRun.text(a, R.id.tv_cur_temp));

        // The unit starts on, so this button turns it off, and the mode text then changes to
        // "已关闭".
        a.findViewById(R.id.btn_turn_on).performClick();

        assertTrue(AppRun.waitFor(() -> "已关闭".equals(HvacRun.text(a, R.id.tv_mode)), 10000));
    }

    @Test
    public void centralControlTurnsItsUnitsOff() throws Exception {
        Activity main = HvacRun.toMain();
        Activity a = HvacRun.openFromHome(main, "All ACs");
        assertTrue(a instanceof ACBatchControlActivity);
        assertTrue(AppRun.waitFor(() -> "制冷".equals(HvacRun.text(a, R.id.tv_mode)), 10000));

        // heat mode: the entry's tile on the home grid shows it with its heat point
        a.findViewById(R.id.btn_mode).performClick();
        // Picks heat mode from the mode dialog.
        HvacRun.clickInDialog("制热");
        android.view.ViewGroup grid = main.findViewById(R.id.rv_device);
        // Scans the home grid for the "All ACs" tile and compares its status text only; it returns
        // false while the tile is not laid out, so the polling continues.
        assertTrue(AppRun.waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.tv_device_name);
                TextView mode = grid.getChildAt(i).findViewById(R.id.tvStatus);
                if (name != null && "All ACs".contentEquals(name.getText()) && mode != null) {
                    return "20℃\n制热 | 低速".contentEquals(mode.getText());
                }
            }
            return false;
        }, 10000));

        // Turns the group off from its screen.
        a.findViewById(R.id.btn_turn_on).performClick();

        // The group's command must reach a member unit: "Living AC"'s sys_mode on the server
        // becomes "off".
        int unit = HvacRun.idOf(server, "Living AC");
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.getState()) {
                return "off".equals(HvacRun.gwDevice(server, unit).status.get("sys_mode").getAsString());
            }
        }, 10000));
    }

    @Test
    public void unitIsAddedToTheGateway() throws Exception {
        HvacRun.toMain();
        int gatewayId = gatewayId();
        // Opens the edit screen of the first "AC gateway" device, which must be the manage screen.
        Activity manage = HvacRun.openEdit(gatewayId);
        assertTrue(manage instanceof ACGWManageActivity);
        // The first title icon on the manage screen starts the add screen.
        HvacRun.clickTitleIcon(manage, 0);
        Activity add = HvacRun.next(manage);
        assertTrue(add instanceof ACExtAddActivity);

        add.findViewById(R.id.iv_edit_remark_name).performClick();
        // The name is typed with a space, while the request below carries "BedroomAC", so the
        // space is expected to be removed before sending.
        HvacRun.typeInDialog("Bedroom AC");
        HvacRun.clickInDialog(add.getString(R.string.confirm));
        add.findViewById(R.id.iv_edit_room).performClick();
        Intent chooseRoom = HvacRun.nextIntent(add);
        // Answers the room chooser as if room 2, "Bedroom", had been picked; request code 2000 is
        // what the add screen is expected to handle.
        shadowOf(add).receiveResult(chooseRoom, 2000,
                new Intent().putExtra("roomId", 2).putExtra("roomName", "Bedroom"));
        add.findViewById(R.id.iv_edit_out_address).performClick();
        // Accepting the outdoor and indoor address dialogs unchanged is expected to send 0 for
        // `acoutside_id` and 0 for `acgateway_id`.
        HvacRun.clickInDialog(add.getString(android.R.string.ok));
        add.findViewById(R.id.iv_edit_in_address).performClick();
        HvacRun.clickInDialog(add.getString(android.R.string.ok));
        // The first title icon on the add screen saves and sends `device_add`.
        HvacRun.clickTitleIcon(add, 0);

        JsonObject sent = server.awaitReceived("device_mgmt", "device_add", 10000);
        // If no request arrives, the latest toast text becomes the failure message, which shows
        // why the screen refused.
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), sent);
        JsonObject dev = sent.getAsJsonObject("device");
        assertEquals(gatewayId, dev.get("parent_id").getAsInt());
        assertEquals("BedroomAC", dev.get("device_name").getAsString());
        assertEquals(0, dev.get("acoutside_id").getAsInt());
        assertEquals(0, dev.get("acgateway_id").getAsInt());
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        synchronized (server.getState()) {
            HomeData h = HomeData.of(server.getState().gateway("A1B2C3D4E5F6"));
            // The newest device's id is one below `nextDeviceId`; for example, with `nextDeviceId`
            // 12 this reads device 11.
            HomeData.Device unit = h.devices.get(h.nextDeviceId - 1);
            assertEquals("BedroomAC", unit.name);
            assertEquals(2, unit.roomId);
        }
    }

    /** The AC group list lays out a group that holds a unit: the group's header and the unit's row. */
    @Test
    public void groupListShowsAGroupWithItsUnit() {
        // A plain `Activity` hosts the list, and a default `Device` is enough to fill the unit
        // row.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        List<Device> units = new ArrayList<>();
        units.add(new Device());
        list.setAdapter(new ACGroupListAdapter(host, Collections.singletonList(new GroupAcDevice("Living room", units))));
        // An exact 400×2000 measure and layout let the layout manager place rows without attaching
        // the list to a window.
        list.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        // Two children: the group header and the single unit's row.
        assertEquals(2, list.getChildCount());
        assertEquals("Living room", ((TextView) list.getChildAt(0).findViewById(R.id.tv_group_name)).getText().toString());
    }

    /**
     * Takes the first device of type "AC gateway"; if there is none, `get(0)` throws.
     */
    private int gatewayId() {
        synchronized (server.getState()) {
            return HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).devicesOfType("AC gateway").get(0).id;
        }
    }
}
