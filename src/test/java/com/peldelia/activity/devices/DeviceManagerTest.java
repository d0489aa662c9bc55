/*
 * Exercises the device manager screens against the test server: renaming a light and moving it to
 * another room, deleting a socket, adding a television from the IR code library, listing and
 * adding door-lock users, and learning an IR key. Each test opens a device by name through
 * EditRun.toManager and EditRun.edit, then walks the sub-screens with DevRun.next and DevRun.back.
 * It checks both the request the app sent and the server's stored state, polling with
 * AppRun.waitFor because replies arrive asynchronously. Two tests change the server's device data,
 * a soft version or a model, before the manager is opened.
 */
package com.peldelia.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.DeviceEditActivity;
import com.peldelia.activity.IRDataTransportActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.activity.edit.EditRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.handlers.HvacHandler;

/** The old device manager (Mine -> settings -> devices): edit, move, delete, IR key learning. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest extends OldRun.WithServer {

    @Test
    public void renameAndMoveALight() throws Exception {
        DeviceEditActivity edit = EditRun.edit(EditRun.toManager(), "Ceiling light", DeviceEditActivity.class);
        ((EditText) edit.findViewById(R.id.edit_device_name)).setText("Hall light");
        edit.findViewById(R.id.txt_device_room).performClick();
        RoomManagerActivity rooms = DevRun.next(edit, RoomManagerActivity.class);
        ListView list = rooms.findViewById(R.id.room_listview);
        // The room list must have at least three rows. Row 2 is clicked, and DevRun.back hands the
        // choice back to the edit screen, which must then show Kitchen.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000);
        list.getAdapter().getView(2, null, list).findViewById(R.id.ll_room_item).performClick();
        DevRun.back(rooms, edit);
        assertEquals("Kitchen", ((TextView) edit.findViewById(R.id.txt_device_room)).getText().toString());
        // DevRun.click pauses before tapping because the save button is bound through xUtils,
        // which drops taps that come too close together.
        DevRun.click(edit.findViewById(R.id.btn_save));
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "device_edit"), 10000);
        assertEquals("Hall light", sent.getAsJsonObject("device").get("device_name").getAsString());
        // Server state is polled because device_edit is handled asynchronously; the light, device
        // 1, must end up with room id 3 and the new name.
        assertTrue(AppRun.waitFor(() -> DevRun.home(server).device(1).roomId == 3, 10000));
        assertEquals("Hall light", DevRun.home(server).device(1).name);
    }

    @Test
    public void deleteASocket() throws Exception {
        DeviceEditActivity edit = EditRun.edit(EditRun.toManager(), "Socket", DeviceEditActivity.class);
        // Delete asks for confirmation first; after the positive button, the server must drop
        // device 2 and the edit screen must finish.
        edit.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> DevRun.home(server).device(2) == null, 10000));
        assertTrue(AppRun.waitFor(() -> edit.isFinishing(), 10000));
    }

    @Test
    public void addsATelevisionFromTheCodeLibrary() throws Exception {
        // The server's soft version for device 18, the blaster, is set before the manager reads
        // its devices.
        DevRun.home(server).device(18).softVer = "21";
        IRDataTransportActivity blaster = EditRun.edit(EditRun.toManager(), "IR blaster", IRDataTransportActivity.class);
        DevRun.click(blaster.findViewById(R.id.btn_add));
        com.peldelia.activity.AddNewDeviceActivity add = DevRun.next(blaster, com.peldelia.activity.AddNewDeviceActivity.class);
        ((EditText) add.findViewById(R.id.edit_name)).setText("Bedroom TV");
        add.findViewById(R.id.txt_room).performClick();
        RoomManagerActivity rooms = DevRun.next(add, RoomManagerActivity.class);
        ListView list = rooms.findViewById(R.id.room_listview);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000);
        // Row 1 of the room list is chosen here, and the final device_add must carry it as room_id
        // 2.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ll_room_item).performClick();
        DevRun.back(rooms, add);

        add.findViewById(R.id.txt_type).performClick();
        com.peldelia.activity.CodeLibDevTypeActivity types = DevRun.next(add, com.peldelia.activity.CodeLibDevTypeActivity.class);
        ((AdapterView<?>) types.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
        com.peldelia.activity.DeviceBrandActivity brands = DevRun.next(types, com.peldelia.activity.DeviceBrandActivity.class);
        ListView brandList = brands.findViewById(R.id.country_lvcountry);
        AppRun.waitFor(() -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 0, 10000);
        brandList.performItemClick(null, 0, 0);
        com.peldelia.activity.CodeLibTVDevSetActivity codes = DevRun.next(brands, com.peldelia.activity.CodeLibTVDevSetActivity.class);
        // Trying the power key must send a device_control to the blaster, device 18, before the
        // code set is confirmed.
        DevRun.click(codes.findViewById(R.id.btn_power));
        JsonObject tried = AppRun.waitFor(() -> server.lastReceived("control_mgmt", "device_control"), 10000);
        assertEquals(18, tried.getAsJsonObject("device").get("device_id").getAsInt());
        DevRun.click(codes.findViewById(R.id.btn_confirm));
        AppRun.waitFor(codes::isFinishing, 10000);
        // The add screen is resumed directly after the code set screen finishes, without a result
        // being delivered through DevRun.back.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(add);

        DevRun.click(add.findViewById(R.id.btn_confirm));
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "device_add"), 10000);
        JsonObject dev = sent.getAsJsonObject("device");
        // The device_add must carry the Television attribute, room 2 and a non-empty type_id.
        assertEquals("Television", dev.get("device_attr").getAsString());
        assertEquals(2, dev.get("room_id").getAsInt());
        assertTrue(dev.get("type_id").getAsString().length() > 0);
    }

    @Test
    public void doorLockUsersListedAndAdded() throws Exception {
        // The lock's model is set on the server before the edit screen loads it; opening user
        // management must then send a DL_id_query.
        DevRun.home(server).device(12).model = "SL302";
        com.peldelia.activity.DeviceEditTwoActivity lock = EditRun.edit(EditRun.toManager(), "Front door", com.peldelia.activity.DeviceEditTwoActivity.class);
        lock.findViewById(R.id.txt_user_manager).performClick();
        com.peldelia.activity.doorlock.DoorLockIDGroupActivity users =
                DevRun.next(lock, com.peldelia.activity.doorlock.DoorLockIDGroupActivity.class);
        assertTrue(AppRun.waitFor(() -> server.lastReceived("device_mgmt", "DL_id_query") != null, 10000));

        users.findViewById(R.id.btn_add).performClick();
        // The add button opens a popup, and Robolectric's latest popup window gives access to its
        // list of user kinds.
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView kinds = menu.getContentView().findViewById(R.id.root_listview);
        kinds.performItemClick(null, 2, 2); // general password
        com.peldelia.activity.doorlock.AddDoorLockUserActivity add =
                DevRun.next(users, com.peldelia.activity.doorlock.AddDoorLockUserActivity.class);
        ((EditText) add.findViewById(R.id.tv_addlock_username)).setText("Nanny");
        ((EditText) add.findViewById(R.id.tv_addlock_password)).setText("246810");
        ((EditText) add.findViewById(R.id.tv_addlock_password_confirm)).setText("246810");
        DevRun.click(add.findViewById(R.id.btn_confirm));
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "DL_id_add"), 10000);
        assertEquals("Nanny", sent.getAsJsonObject("device").get("name").getAsString());
        standin.handlers.ProductControlHandler.Data locks =
                standin.handlers.ProductControlHandler.data(server.getState().gateway(OldRun.SN));
        // After DL_id_add, the server's lock data for device 12 must list two ids.
        assertTrue(AppRun.waitFor(() -> locks.ids(12).size() == 2, 10000));
    }

    @Test
    public void learnsATelevisionKey() throws Exception {
        IRDataTransportActivity blaster = EditRun.edit(EditRun.toManager(), "IR blaster", IRDataTransportActivity.class);
        ListView children = blaster.findViewById(R.id.listView);
        AppRun.waitFor(() -> children.getAdapter().getCount() > 0, 10000);
        // The blaster's first child opens the television screen, whose power button is waited on
        // for a tag before use.
        children.performItemClick(null, 0, 0);
        IRTelevisionActivity tv = DevRun.next(blaster, IRTelevisionActivity.class);
        AppRun.waitFor(() -> tv.findViewById(R.id.btn_power).getTag() != null, 10000);
        tv.findViewById(R.id.start_study).performClick();
        // With study mode started, tapping power must send an ir_learn whose key name is checked
        // below.
        tv.findViewById(R.id.btn_power).performClick();
        JsonObject learn = AppRun.waitFor(() -> server.lastReceived("control_mgmt", "ir_learn"), 10000);
        assertEquals("电源", learn.getAsJsonObject("device").getAsJsonObject("key").get("name").getAsString());
        // The learning flow ends with the server storing commands for device 19.
        assertTrue(AppRun.waitFor(() -> HvacHandler.data(server.getState().gateway(OldRun.SN)).cmds.get(19) != null, 10000));
    }
}
