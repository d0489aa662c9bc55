/*
 * Exercises the older app's edit flows end to end against the test server. It covers device edits
 * from the device manager, a linkage's value condition, the device chooser used by scenes and
 * sharing, adding a device to the bus, and a timer's device and scene chooser. Each test clicks
 * through real activities using EditRun and OldRun, then checks the request the server recorded,
 * the gateway state on the server, or what the next screen shows. The helpers at the end find
 * chooser rows by name, collect the names offered, chain the shared chooser steps, or open a
 * settings manager's first item. Direct reads and changes of server state are wrapped in
 * synchronized blocks on that state.
 */
package com.peldelia.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.AddNewDeviceActivity;
import com.peldelia.activity.ChildDeviceEditActivity;
import com.peldelia.activity.ChoiceDeviceActivity;
import com.peldelia.activity.ChoiceDeviceOrSceneActivity;
import com.peldelia.activity.DeviceAttrActivity;
import com.peldelia.activity.DeviceEdit4AirConditonActivity;
import com.peldelia.activity.DeviceEditActivity;
import com.peldelia.activity.DeviceEditThreeActivity;
import com.peldelia.activity.DeviceTypeActivity;
import com.peldelia.activity.EditUserInfoActivity;
import com.peldelia.activity.IRDataTransportActivity;
import com.peldelia.activity.LinkManagerActivity;
import com.peldelia.activity.LinkageInfoActivity;
import com.peldelia.activity.LinkageOriginDeviceActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.OriginChioceActivity;
import com.peldelia.activity.OriginSetActivity;
import com.peldelia.activity.SceneInfoActivity;
import com.peldelia.activity.SceneManagerActivity;
import com.peldelia.activity.ShareMyDeviceActivity;
import com.peldelia.activity.TimerInfoActivity;
import com.peldelia.activity.TimerManagerActivity;
import com.peldelia.activity.UserManagerActivity;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.DeviceAndSceneModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.bean.Room;
import com.peldelia.bean.TimerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SmartData;
import standin.handlers.HvacHandler;

/**
 * The older version's device edit screens (from its device manager), a linkage's value condition, the device
 * chooser, a timer's device and scene chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceEditTest extends OldRun.WithServer {

    /**
     * The door contact opens the third edit screen, labelled contact sensor. The save sends
     * device_attr ContactS, and the new name is checked on device 8.
     */
    @Test
    public void renamesASensor() throws Exception {
        DeviceEditThreeActivity edit = EditRun.edit(EditRun.toManager(), "Door contact", DeviceEditThreeActivity.class);
        assertEquals(edit.getString(R.string.contact_sensor),
                ((TextView) edit.findViewById(R.id.txt_device_attr)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_device_name)).setText("Back door");
        OldRun.tap(edit.findViewById(R.id.btn_save));
        // The request is recorded before it is handled, so the stored name is waited on
        // separately.
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "device_edit"), 10000);
        assertEquals("ContactS", sent.getAsJsonObject("device").get("device_attr").getAsString());
        assertTrue(AppRun.waitFor(() -> "Back door".equals(EditRun.home(server).device(8).name), 10000));
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
    }

    /**
     * The air conditioner's screen shows the IR learn attribute. Room position 0 (Living room) is
     * stored as roomId 1 on device 22.
     */
    @Test
    public void movesTheAirConditioner() throws Exception {
        DeviceEdit4AirConditonActivity edit =
                EditRun.edit(EditRun.toManager(), "Air conditioner", DeviceEdit4AirConditonActivity.class);
        assertEquals(edit.getString(R.string.ir_learn),
                ((TextView) edit.findViewById(R.id.txt_device_attribute)).getText().toString());
        OldRun.tap(edit.findViewById(R.id.txt_device_room));
        EditRun.room(edit, 0);
        OldRun.tap(edit.findViewById(R.id.btn_save));
        assertTrue(AppRun.waitFor(() -> EditRun.home(server).device(22).roomId == 1, 10000));
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
    }

    /**
     * The socket's attribute list has exactly two entries. The first shows as non_adjustable_lamp,
     * and after saving device 2's attr is Light.
     */
    @Test
    public void socketBecomesALight() throws Exception {
        DeviceEditActivity edit = EditRun.edit(EditRun.toManager(), "Socket", DeviceEditActivity.class);
        OldRun.tap(edit.findViewById(R.id.txt_device_attribute));
        DeviceAttrActivity attrs = EditRun.next(edit, DeviceAttrActivity.class);
        ListView list = attrs.findViewById(R.id.list_attribute);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Returning to the edit screen must show the chosen attribute before the save.
        OldRun.back(attrs, edit);
        assertEquals(edit.getString(R.string.non_adjustable_lamp),
                ((TextView) edit.findViewById(R.id.txt_device_attribute)).getText().toString());
        OldRun.tap(edit.findViewById(R.id.btn_save));
        assertTrue(AppRun.waitFor(() -> "Light".equals(EditRun.home(server).device(2).attr), 10000));
    }

    /**
     * The blaster's first child row is a TV; its edit icon opens the child edit screen, and the
     * new name lands on device 19.
     */
    @Test
    public void renamesAnApplianceOfTheBlaster() throws Exception {
        IRDataTransportActivity blaster = EditRun.edit(EditRun.toManager(), "IR blaster", IRDataTransportActivity.class);
        ListView children = blaster.findViewById(R.id.listView);
        // Waits for the children without asserting. The row for position 0 is built fresh, so its
        // edit icon can be clicked off screen.
        AppRun.waitFor(() -> children.getAdapter().getCount() > 0, 10000);
        children.getAdapter().getView(0, null, children).findViewById(R.id.iv_edit).performClick();
        ChildDeviceEditActivity edit = EditRun.next(blaster, ChildDeviceEditActivity.class);
        assertEquals(edit.getString(R.string.tv), ((TextView) edit.findViewById(R.id.txt_type)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Lounge TV");
        OldRun.tap(edit.findViewById(R.id.btn_save));
        assertTrue(AppRun.waitFor(() -> "Lounge TV".equals(EditRun.home(server).device(19).name), 10000));
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
    }

    /**
     * The bus parameter dialog shows baud 9600. The test expects popup item 15 to give 115200.
     */
    @Test
    public void setsTheBusBaudRate() throws Exception {
        IRDataTransportActivity bus = EditRun.edit(EditRun.toManager(), "RS485 bus", IRDataTransportActivity.class);
        OldRun.tap(bus.findViewById(R.id.param_setting));
        // Polls until the latest dialog is the one holding txt_baud, since the latest dialog may
        // not be the parameter dialog at first.
        AlertDialog dialog = AppRun.waitFor(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.txt_baud) != null ? d : null;
        }, 10000);
        TextView baud = dialog.findViewById(R.id.txt_baud);
        assertEquals("9600", baud.getText().toString());
        baud.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.root_listview)).performItemClick(null, 15, 15);
        dialog.findViewById(R.id.btn_confirm).performClick();
        // The device id comes from the request, because the server keys the stored bauds by it.
        int id = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "baud_set"), 10000)
                .getAsJsonObject("device").get("device_id").getAsInt();
        synchronized (server.getState()) { // the request is recorded before it is handled
            assertEquals("115200", HvacHandler.data(server.getState().gateway(OldRun.SN)).bauds.get(id).get("baud").getAsString());
        }
        // The dialog closes once the setting has been sent.
        assertTrue(AppRun.waitFor(() -> !dialog.isShowing(), 10000));
    }

    /**
     * Settings row 6 leads to the first linkage. An Air box origin is added there, then
     * temperature is chosen and raised by two taps of plus. The condition shows as 2.0°C but is
     * sent as temp 200, so 2.0 × 100 = 200.
     */
    @Test
    public void airBoxConditionSetFromItsValuePicker() throws Exception {
        LinkageInfoActivity link = firstItem(6, LinkManagerActivity.class, R.id.link_list, LinkageInfoActivity.class);
        OldRun.tap(link.findViewById(R.id.add_dev));
        LinkageOriginDeviceActivity devices = EditRun.next(link, LinkageOriginDeviceActivity.class);
        tick(devices.findViewById(R.id.listview), "Air box");
        devices.findViewById(R.id.btn_confirm).performClick();
        OldRun.back(devices, link);
        ListView origins = link.findViewById(R.id.listView);
        // Read after the Air box was added, so last is the new origin's row.
        int last = origins.getAdapter().getCount() - 1;
        origins.getAdapter().getView(last, null, origins).findViewById(R.id.origin_instruct).performClick();
        OriginChioceActivity kinds = EditRun.next(link, OriginChioceActivity.class);
        ((ListView) kinds.findViewById(R.id.listView)).performItemClick(null, 0, 0); // temperature
        OriginSetActivity set = EditRun.next(kinds, OriginSetActivity.class);
        set.findViewById(R.id.txt_add).performClick();
        set.findViewById(R.id.txt_add).performClick();
        OldRun.tap(set.findViewById(R.id.btn_confirm));
        OldRun.back(set, kinds);
        // Both screens are closed before the row is rebuilt, so the label reflects the confirmed
        // value.
        OldRun.back(kinds, link);
        TextView shown = origins.getAdapter().getView(last, null, origins).findViewById(R.id.origin_instruct);
        assertEquals(link.getString(R.string.temperature) + " 2.0\u00b0C", shown.getText().toString());
        OldRun.tap(link.findViewById(R.id.btn_confirm));
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("linkage_mgmt", "linkage_edit"), 10000);
        com.google.gson.JsonArray sentOrigins = sent.getAsJsonObject("linkage").getAsJsonArray("origin");
        assertEquals(200, sentOrigins.get(sentOrigins.size() - 1).getAsJsonObject()
                .getAsJsonObject("device_status").get("temp").getAsInt());
    }

    /**
     * Settings row 3 leads to the first scene. Socket is added and confirmed through addSocket,
     * and the names it returns are the ones the chooser offered.
     */
    @Test
    public void socketAddedToAScene() throws Exception {
        SceneInfoActivity scene = firstItem(3, SceneManagerActivity.class, R.id.scene_listview, SceneInfoActivity.class);
        String seen = addSocket(scene, R.id.add_dev);
        assertFalse(seen, seen.contains("Ceiling light")); // already in the scene
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("scene_mgmt", "scene_edit"), 10000);
        String instructs = sent.getAsJsonObject("scene").getAsJsonArray("instruct_list").toString();
        // The pattern requires a comma or brace after 2, so device ids such as 20 or 22 do not
        // match.
        assertTrue(instructs, instructs.matches(".*\"device_id\":2[,}].*"));
    }

    /**
     * A second account is bound to the gateway with alias Mum, so the user list holds two users.
     */
    @Test
    public void socketSharedWithAMember() throws Exception {
        synchronized (server.getState()) {
            server.getState().addAccount("13900000000", "123456");
            server.getState().bind(OldRun.SN, "13900000000", 1).alias = "Mum";
        }
        UserManagerActivity users = EditRun.setting(0, UserManagerActivity.class);
        ListView list = users.findViewById(R.id.user_listview);
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        // The row order is not fixed, so Mum's row is found by its alias.
        int mum = "Mum".equals(((BwUser) list.getAdapter().getItem(1)).getUserAlias()) ? 1 : 0;
        list.performItemClick(null, mum, mum);
        EditUserInfoActivity member = EditRun.next(users, EditUserInfoActivity.class);
        OldRun.tap(member.findViewById(R.id.share_dev_btn));
        ShareMyDeviceActivity share = EditRun.next(member, ShareMyDeviceActivity.class);
        TextView lockUser = share.findViewById(R.id.txt_userId);
        assertTrue(AppRun.waitFor(() -> "0".contentEquals(lockUser.getText()), 10000)); // her lock user id came
        // The switch is toggled before choosing devices. The sent request then carries permission
        // 1 and Socket alone.
        OldRun.tap(share.findViewById(R.id.btn_switch));
        addSocket(share, R.id.btn_add_device);
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("user_mgmt", "user_permission_set"), 10000);
        JsonObject user = sent.getAsJsonObject("user");
        assertEquals(1, user.get("permission").getAsInt());
        // Exact string match, so an extra device or field fails.
        assertEquals("[{\"device_id\":2}]", user.getAsJsonArray("device_list").toString());
    }

    /**
     * Valve is added as a custom device in room position 2 (Kitchen), sent as room_id 3. Type-grid
     * position 3 is custom, which is sent as CustomDev under product type Data Transport.
     */
    @Test
    public void customDeviceAddedToTheBus() throws Exception {
        IRDataTransportActivity bus = EditRun.edit(EditRun.toManager(), "RS485 bus", IRDataTransportActivity.class);
        ListView children = bus.findViewById(R.id.listView);
        AppRun.waitFor(() -> children.getAdapter().getCount() > 0, 10000);
        // Counted once the list is filled, so after returning there is exactly one more child.
        int before = children.getAdapter().getCount();
        OldRun.tap(bus.findViewById(R.id.btn_add));
        AddNewDeviceActivity add = EditRun.next(bus, AddNewDeviceActivity.class);
        ((EditText) add.findViewById(R.id.edit_name)).setText("Valve");
        add.findViewById(R.id.txt_room).performClick();
        EditRun.room(add, 2);
        add.findViewById(R.id.txt_type).performClick();
        DeviceTypeActivity types = EditRun.next(add, DeviceTypeActivity.class);
        ((AdapterView<?>) types.findViewById(R.id.gridView)).performItemClick(null, 3, 3); // custom
        OldRun.back(types, add);
        assertEquals(add.getString(R.string.custom), ((TextView) add.findViewById(R.id.txt_type)).getText().toString());
        OldRun.tap(add.findViewById(R.id.btn_confirm));
        JsonObject dev = AppRun.waitFor(() -> server.lastReceived("device_mgmt", "device_add"), 10000).getAsJsonObject("device");
        assertEquals("Data Transport", dev.get("product_type").getAsString());
        assertEquals("CustomDev", dev.get("device_attr").getAsString());
        assertEquals(3, dev.get("room_id").getAsInt());
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        OldRun.back(add, bus);
        assertEquals(before + 1, children.getAdapter().getCount());
    }

    /**
     * The Blink timer holds Socket (2) and Colour light (4), each on and off, plus scene 2 twice.
     * The chooser must hide these items but still offer the rest in every room: Living room on
     * open, then Bedroom.
     */
    @Test
    public void timerChooserLeavesOutEachItemOfTheTimerOnly() throws Exception {
        synchronized (server.getState()) { // Socket, Colour light and the scene "All off", each on and off again
            JsonObject allOff = new JsonObject();
            allOff.addProperty("type", 1);
            allOff.addProperty("scene_id", 2);
            allOff.addProperty("delay", 0);
            SmartData.of(server.getState().gateway(OldRun.SN)).addTimer("Blink", 1, "", "08:00", 127,
                    SmartData.deviceInstruct(2, "{\"state\":\"on\"}"), SmartData.deviceInstruct(2, "{\"state\":\"off\"}"),
                    SmartData.deviceInstruct(4, "{\"state\":\"on\"}"), SmartData.deviceInstruct(4, "{\"state\":\"off\"}"),
                    allOff, allOff.deepCopy());
        }
        TimerManagerActivity timers = EditRun.setting(4, TimerManagerActivity.class);
        ListView timerList = timers.findViewById(R.id.timer_listview);
        // Clicks the edit icon of every row named Blink; with no such row, the next step fails.
        for (int i = 0; i < timerList.getAdapter().getCount(); i++) {
            if ("Blink".equals(((TimerModel) timerList.getAdapter().getItem(i)).getName())) {
                timerList.getAdapter().getView(i, null, timerList).findViewById(R.id.btn_item_edit).performClick();
            }
        }
        TimerInfoActivity timer = EditRun.next(timers, TimerInfoActivity.class);
        OldRun.tap(timer.findViewById(R.id.add_dev));
        ChoiceDeviceOrSceneActivity choice = EditRun.next(timer, ChoiceDeviceOrSceneActivity.class);
        ListView offered = choice.findViewById(R.id.multichoiceList);
        String living = names(offered); // the first room, shown on open
        assertTrue(living, living.contains("Ceiling light;") && living.contains("Curtain;") && living.contains("All on;"));
        assertFalse(living, living.contains("Socket;") || living.contains("All off;"));

        ListView rooms = choice.findViewById(R.id.room_list);
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            if ("Bedroom".equals(((Room) rooms.getAdapter().getItem(i)).getName())) {
                // Hands the row view to the click, which the room list may read.
                rooms.performItemClick(rooms.getAdapter().getView(i, null, rooms), i, i);
            }
        }
        String bedroom = names(offered);
        assertTrue(bedroom, bedroom.contains("Dimmer;") && bedroom.contains("Temp/Hum;"));
        assertFalse(bedroom, bedroom.contains("Colour light;"));
    }

    /** The names of the devices and scenes a chooser list offers, each followed by ';'. */
    private static String names(ListView list) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DeviceAndSceneModel item = (DeviceAndSceneModel) list.getAdapter().getItem(i);
            seen.append(item.mDev != null ? item.mDev.getDevice_name() : item.mScene.getName()).append(';');
        }
        return seen.toString();
    }

    /** Settings row (3 scenes, 6 linkages), its manager's list: its first item's edit icon, the screen it opens. */
    private static <T extends Activity> T firstItem(int row, Class<? extends Activity> managerCls, int list, Class<T> cls)
            throws ClassNotFoundException {
        // The manager's row 0 is built fresh and its edit icon clicked, so the list need not be
        // laid out.
        Activity manager = EditRun.setting(row, managerCls);
        ListView items = manager.findViewById(list);
        items.getAdapter().getView(0, null, items).findViewById(R.id.btn_item_edit).performClick();
        return EditRun.next(manager, cls);
    }

    /** On screen: opener tapped, Socket ticked in the device chooser and confirmed, then screen confirmed; the names offered. */
    private static String addSocket(Activity screen, int opener) throws ClassNotFoundException {
        // The names come from tick before the chooser confirms. The screen is confirmed last,
        // which is what sends its request.
        OldRun.tap(screen.findViewById(opener));
        ChoiceDeviceActivity choice = EditRun.next(screen, ChoiceDeviceActivity.class);
        String seen = tick(choice.findViewById(R.id.multichoiceList), "Socket");
        OldRun.tap(choice.findViewById(R.id.btn_confirm));
        OldRun.back(choice, screen);
        OldRun.tap(screen.findViewById(R.id.btn_confirm));
        return seen;
    }

    /** Ticks the list's rows of the device named name; the names offered, each followed by ';'. */
    private static String tick(ListView list, String name) {
        // Every row whose name matches is clicked, so a duplicate name is ticked more than once.
        // Any row that is not a DeviceModel fails the cast.
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String offered = ((DeviceModel) list.getAdapter().getItem(i)).getDevice_name();
            seen.append(offered).append(';');
            if (name.equals(offered)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return seen.toString();
    }
}
