/*
 * Edits existing devices through their edit screens and checks the changes in the test server's
 * home data and in the home list. The first test gives device 7 a model that takes firmware
 * updates, then checks for an update, renames the device, moves it to a new room, and deletes the
 * relay (device 6). The second test adds a child device under the home's RS485 interface and
 * checks its parent, room and type. Each edit screen is reached with HomeRun.editScreen, and its
 * class shows which edit layout the device got.
 */
package com.peldelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.common.BaseDeviceEditActivity;
import com.peldelia.product.common.DeviceEditMulAttrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.HomeData;

/** A device's edit screen (from ProductUIHelper's edit map): rename, move, OTA, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DeviceEditTest extends HomeRun.WithServer {

    @Test
    public void renameMoveUpdateAndDeleteDevices() throws Exception {
        // The state is changed while holding its lock, so the server never reads it half-updated.
        synchronized (server.getState()) {
            // a coordinator and a device model that take firmware updates
            server.getState().gateway(HomeRun.SN).coordinatorModel = "ZD322";
            HomeRun.home(server).device(7).model = "TH301-Z21";
            // Bumping the gateway's "device" version marks its device data as changed after the
            // model edits.
            server.getState().gateway(HomeRun.SN).bumpVersion("device");
        }
        Activity main = HomeRun.toHome(server);
        RecyclerView rv = main.findViewById(R.id.rv_device);

        // firmware update
        Activity again = HomeRun.editScreen(main, 7);
        TextView update = again.findViewById(R.id.tv_device_update);
        // Waits up to 15 seconds for the update label to show its check-update text before the
        // label is clicked.
        assertTrue(AppRun.waitFor(() -> "检查更新".contentEquals(update.getText()), 15000));
        update.performClick();
        HomeRun.confirm("是否检查更新该设备固件版本？");
        JsonObject req = server.awaitReceived("version_mgmt", "request_device_update", 10000);
        assertNotNull(req);

        Activity edit = HomeRun.editScreen(main, 7);
        // An exact class match, so a subclass of the basic edit screen would fail this check.
        assertEquals(BaseDeviceEditActivity.class, edit.getClass());
        edit.findViewById(R.id.iv_name_edit).performClick();
        HomeRun.enter("Nursery");
        Activity choose = HomeRun.open(edit, edit.findViewById(R.id.iv_room_edit));
        HomeRun.awaitRow(choose.findViewById(R.id.srv_room_list), "Kitchen").performClick();
        HomeRun.deliverResult(edit, choose);
        // Saving sends device_edit with both the new name and the new room.
        edit.findViewById(R.id.btn_save).performClick();
        JsonObject sent = server.awaitReceived("device_mgmt", "device_edit", 10000).getAsJsonObject("device");
        assertEquals("Nursery", sent.get("device_name").getAsString());
        HomeData.Device d = HomeRun.home(server).device(7);
        assertEquals("Nursery", d.name);
        // Kitchen has room id 3 in the server's home data.
        assertEquals(3, d.roomId);
        assertNotNull(HomeRun.awaitRow(rv, "Nursery"));
        // The renamed device's row also shows its new room.
        assertTrue(HomeRun.texts(HomeRun.row(rv, "Nursery")).contains("Kitchen"));

        // delete the relay from its multi-attribute edit screen
        Activity relay = HomeRun.editScreen(main, 6);
        assertEquals(DeviceEditMulAttrActivity.class, relay.getClass());
        relay.findViewById(R.id.btn_delete).performClick();
        // Confirms the delete dialog that contains the device's name.
        HomeRun.confirm("Relay");
        assertNotNull(server.awaitReceived("device_mgmt", "device_del", 10000));
        // The server's home data no longer holds device 6 once device_del is handled.
        assertNull(HomeRun.home(server).device(6));
        // Waits for the home list to drop the row, then checks that no text in the list still
        // names the relay.
        assertTrue(AppRun.waitFor(() -> HomeRun.row(rv, "Relay") == null, 15000));
        assertFalse(HomeRun.texts(rv).contains("Relay"));
    }

    @Test
    public void childDeviceIsAddedUnderAnInterfaceDevice() throws Exception {
        Activity main = HomeRun.toHome(server);
        HomeData h = HomeRun.home(server);
        HomeData.Device bus = h.devicesOfType("Data Transport").stream()
                .filter(d -> "Data Transport".equals(d.attr)).findFirst().orElse(null);
        assertNotNull("the demo home has an RS485 interface", bus);
        Activity edit = HomeRun.editScreen(main, bus.id);
        assertEquals(com.peldelia.product.common.DeviceEditMulChildActivity.class, edit.getClass());
        // On the child-device edit screen, the first button on the right of the title bar opens
        // the screen for adding a child.
        Activity add = HomeRun.open(edit, HomeRun.titleRight(edit, 0));
        assertTrue(add instanceof com.peldelia.product.common.ChildDeviceAddActivity);

        add.findViewById(R.id.iv_edit_remark_name).performClick();
        HomeRun.enter("Heater");
        Activity choose = HomeRun.open(add, add.findViewById(R.id.iv_edit_room));
        HomeRun.awaitRow(choose.findViewById(R.id.srv_room_list), "Bedroom").performClick();
        HomeRun.deliverResult(add, choose);
        add.findViewById(R.id.iv_edit_device_type).performClick();
        android.app.Dialog types = HomeRun.dialogWith(add.getString(R.string.tag_device_type));
        RecyclerView list = types.findViewById(R.id.recycler_view);
        // The first entry of the type dialog is picked; the last assertion checks that this gives
        // the "Data Transport" type.
        AppRun.waitFor(() -> list.getChildAt(0), 5000).performClick();
        HomeRun.titleRight(add, 0).performClick();

        // The device_add request names the interface as parent_id.
        JsonObject sent = server.awaitReceived("device_mgmt", "device_add", 10000).getAsJsonObject("device");
        assertEquals(bus.id, sent.get("parent_id").getAsInt());
        // The child is looked up in the same home data object read before the add, which by this
        // point already holds the new device.
        HomeData.Device child = h.devices.values().stream().filter(d -> "Heater".equals(d.name)).findFirst().orElse(null);
        assertNotNull(child);
        // Bedroom has room id 2.
        assertEquals(2, child.roomId);
        assertEquals("Data Transport", child.productType);
    }
}
