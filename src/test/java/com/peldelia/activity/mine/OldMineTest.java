/*
 * Drives the older app's mine tab end to end under Robolectric against the fake server of
 * OldRun.WithServer. Each test starts from setUp, which adds an account, binds it to the gateway,
 * logs in and opens the mine tab. The test then walks screens through OldMineRun, whose row, click
 * and next wait for the activity just started and start it. Checks read both the widgets and the
 * last request the server received for a msg_class and msg_name pair. Server state is read and
 * changed only inside blocks synchronized on it.
 */
package com.peldelia.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.AddUserActivity;
import com.peldelia.activity.AddUserNextActivity;
import com.peldelia.activity.ChoiceDeviceOrSceneActivity;
import com.peldelia.activity.EditUserInfoActivity;
import com.peldelia.activity.FunctionIntrWebviewActivity;
import com.peldelia.activity.LinkManagerActivity;
import com.peldelia.activity.LinkageInfoActivity;
import com.peldelia.activity.LinkageOriginDeviceActivity;
import com.peldelia.activity.LinkageTimeSettingActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.QRCodeActivity;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.activity.SceneInfoActivity;
import com.peldelia.activity.SceneManagerActivity;
import com.peldelia.activity.SettingActivity;
import com.peldelia.activity.ShareMyDeviceActivity;
import com.peldelia.activity.TimerInfoActivity;
import com.peldelia.activity.TimerManagerActivity;
import com.peldelia.activity.TransferAuthorityActivity;
import com.peldelia.activity.UserManagerActivity;
import com.peldelia.activity.ZoneManagerActivity;
import com.peldelia.activity.ZoneSettingActivity;
import com.peldelia.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The older version's mine tab: about, then the settings managers (rooms, scenes, timers, linkages, zones, users). */
@RunWith(RobolectricTestRunner.class)
public class OldMineTest extends OldRun.WithServer {

    /**
     * The logged-in main screen that hosts the tabs; the mine list's rows are opened from it, so
     * next reads the intents it starts.
     */
    private FragmentActivity main;
    /**
     * The mine fragment's option list; the tests use row 0 for settings and row 1 for about.
     */
    private ListView options;

    @Before
    public void setUp() throws Exception {
        // The state is changed while holding its lock, as every access to it in this class is.
        synchronized (server.getState()) {
            server.getState().addAccount("13900000000", "123456");
            // Binds the new account to the gateway under the alias Mum; the users test looks for
            // this alias and later hands the gateway to this account.
            server.getState().bind(OldRun.SN, "13900000000", 1).alias = "Mum";
        }
        // The server is prepared before login, so the screens reached afterwards find Mum already
        // bound.
        main = (FragmentActivity) OldRun.toMain();
        // Clicks the tab button and waits until MineFragment is shown; its view exists only after
        // that.
        MineFragment mine = OldMineRun.tab(main, R.id.home_mine, MineFragment.class);
        options = mine.getView().findViewById(R.id.mineoptions);
    }

    /**
     * The about screen shows the gateway version from the server's reply and opens the QR code and
     * introduction pages.
     */
    @Test
    public void aboutShowsTheGatewayAndOpensItsPages() throws Exception {
        assertEquals(2, options.getAdapter().getCount()); // the administrator sees settings and about
        // Row 1 opens about; row returns the screen only if the started activity has that class,
        // otherwise it fails.
        AboutActivity about = OldMineRun.row(main, options, 1, AboutActivity.class);
        TextView version = about.findViewById(R.id.tv_gateway_version);
        // Waits up to 10 s for the version text, which arrives asynchronously after the query
        // checked on the next line.
        assertTrue(AppRun.waitFor(() -> "1.0.0".contentEquals(version.getText()), 10000));
        assertNotNull(server.lastReceived("version_mgmt", "hard_ver_query"));
        // the name of the gateway logged in to
        assertEquals("gateway name: Home", ((TextView) about.findViewById(R.id.tv_gateway_name)).getText().toString());
        // Opening the QR screen leaves about in place, so the next click is still made on about.
        OldMineRun.click(about, R.id.rl_qrcode, QRCodeActivity.class);
        AppRun.waitFor(() -> false, 1200); // the about screen also ignores taps closer than its own delay
        OldMineRun.click(about, R.id.rl_function_intr, FunctionIntrWebviewActivity.class);
    }

    /**
     * Each manager is opened from the same settings screen in turn and one item is edited, with
     * the check on the request the server received.
     */
    @Test
    public void managersEditRoomsScenesTimersLinkagesAndZones() throws Exception {
        SettingActivity setting = OldMineRun.row(main, options, 0, SettingActivity.class);
        ListView managers = setting.findViewById(R.id.settings_listview);
        // Only index 2 is checked by label; the other positions used below (3 scenes, 4 timers, 5
        // zones, 6 linkages) are assumed, so a reordered list fails in next with a class mismatch.
        assertEquals("rooms", managers.getAdapter().getItem(2));

        RoomManagerActivity rooms = OldMineRun.row(setting, managers, 2, RoomManagerActivity.class);
        // tap waits 350 ms before clicking so the click guard does not drop it; the add dialog it
        // opens is read on the next line.
        OldMineRun.tap(rooms, R.id.btn_add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edit_name)).setText("Study");
        // Confirming the dialog sends room_add to the server.
        add.findViewById(R.id.btn_confirm).performClick();
        ListView roomList = rooms.findViewById(R.id.room_listview);
        // Waits up to 10 s for the room list to reach four rows after the add.
        assertTrue(AppRun.waitFor(() -> roomList.getAdapter().getCount() == 4, 10000));
        assertEquals("Study", server.lastReceived("room_mgmt", "room_add").getAsJsonObject("room").get("name").getAsString());

        SceneManagerActivity scenes = OldMineRun.row(setting, managers, 3, SceneManagerActivity.class);
        ListView sceneList = scenes.findViewById(R.id.scene_listview);
        // A fresh row view from the adapter carries the edit button's listener, so clicking it
        // starts the scene screen without the list being laid out.
        sceneList.getAdapter().getView(0, null, sceneList).findViewById(R.id.btn_item_edit).performClick();
        SceneInfoActivity scene = OldMineRun.next(scenes, SceneInfoActivity.class);
        ((EditText) scene.findViewById(R.id.edit_scene_name)).setText("Allon2");
        OldMineRun.tap(scene, R.id.btn_confirm);
        // The latest toast is the failure message, so a refused save shows why.
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("scene_mgmt", "scene_edit") != null, 10000));
        assertEquals("Allon2", server.lastReceived("scene_mgmt", "scene_edit").getAsJsonObject("scene").get("name").getAsString());

        TimerManagerActivity timers = OldMineRun.row(setting, managers, 4, TimerManagerActivity.class);
        ListView timerList = timers.findViewById(R.id.timer_listview);
        timerList.getAdapter().getView(0, null, timerList).findViewById(R.id.btn_item_edit).performClick();
        TimerInfoActivity timer = OldMineRun.next(timers, TimerInfoActivity.class);
        // The device chooser only has to open; its back button is pressed and nothing is picked.
        OldMineRun.click(timer, R.id.add_dev, ChoiceDeviceOrSceneActivity.class).findViewById(R.id.press_back).performClick();
        ((EditText) timer.findViewById(R.id.edit_timer_name)).setText("Wakeup");
        OldMineRun.tap(timer, R.id.btn_confirm);
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("timer_mgmt", "timer_edit") != null, 10000));
        assertEquals("Wakeup", server.lastReceived("timer_mgmt", "timer_edit").getAsJsonObject("timer").get("name").getAsString());

        LinkManagerActivity links = OldMineRun.row(setting, managers, 6, LinkManagerActivity.class);
        ListView linkList = links.findViewById(R.id.link_list);
        // Row 0 of the linkage list is edited, as with scenes and timers.
        linkList.getAdapter().getView(0, null, linkList).findViewById(R.id.btn_item_edit).performClick();
        LinkageInfoActivity link = OldMineRun.next(links, LinkageInfoActivity.class);
        ListView origins = OldMineRun.click(link, R.id.add_dev, LinkageOriginDeviceActivity.class).findViewById(R.id.listview);
        // The origin chooser must list at least one device from the server.
        assertTrue(origins.getAdapter().getCount() > 0);
        OldMineRun.click(link, R.id.add_dev_link, ChoiceDeviceOrSceneActivity.class);
        OldMineRun.tap(link, R.id.switch_linckage_set_time); // the time window is set only while it is on
        OldMineRun.click(link, R.id.tv_linkage_info_set_time, LinkageTimeSettingActivity.class);
        // Toggles the switch back after the time screen has been checked.
        OldMineRun.tap(link, R.id.switch_linckage_set_time);
        ((EditText) link.findViewById(R.id.edit_linkage_name)).setText("Dooropen");
        OldMineRun.tap(link, R.id.btn_confirm);
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("linkage_mgmt", "linkage_edit") != null, 10000));
        // The linkage object of the last linkage_edit request.
        JsonObject edited = server.lastReceived("linkage_mgmt", "linkage_edit").getAsJsonObject("linkage");
        assertEquals("Dooropen", edited.get("name").getAsString());

        // Zones are opened after linkages, although their index 5 comes before 6.
        ZoneManagerActivity zones = OldMineRun.row(setting, managers, 5, ZoneManagerActivity.class);
        OldMineRun.tap(zones, R.id.ll_at_home); // in the settings only shows the zone (no switch)
        ListView sensors = zones.findViewById(R.id.listView);
        // The at-home zone lists three sensors once the server's reply arrives.
        assertTrue(AppRun.waitFor(() -> sensors.getAdapter().getCount() == 3, 10000));
        // the first sensor of the zone set to pause, returned to the zone screen and saved
        ZoneSettingActivity sensor = OldMineRun.row(zones, sensors, 0, ZoneSettingActivity.class);
        ((TextView) sensor.findViewById(R.id.zone_state)).setText(R.string.pause_protection); // as its menu does
        // Confirming finishes the sensor screen with a result.
        OldMineRun.tap(sensor, R.id.btn_confirm);
        // back waits for the finish and puts zones in front again so replies reach it.
        OldMineRun.back(sensor, zones);
        // Robolectric does not return the result by itself, so the sensor's result code and intent
        // are fed to zones' onActivityResult here.
        org.robolectric.Shadows.shadowOf(zones).receiveResult(sensor.getIntent(),
                org.robolectric.Shadows.shadowOf(sensor).getResultCode(), org.robolectric.Shadows.shadowOf(sensor).getResultIntent());
        // Saving the zone sends zone_edit with the changed sensor.
        OldMineRun.tap(zones, R.id.iv_btn_confirm);
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("zone_mgmt", "zone_edit") != null, 10000));
        JsonObject zone = server.lastReceived("zone_mgmt", "zone_edit").getAsJsonObject("zone");
        // Id 1 is the at-home zone tapped above.
        assertEquals(1, zone.get("id").getAsInt());
        // The pause text set on the sensor is sent as state off.
        assertEquals("off", zone.getAsJsonArray("sensor_list").get(0).getAsJsonObject().get("state").getAsString());
    }

    /**
     * Each refused name shows its own toast, and no room_add is sent for any of them.
     */
    @Test
    public void roomNamesAreCheckedBeforeSending() throws Exception {
        SettingActivity setting = OldMineRun.row(main, options, 0, SettingActivity.class);
        RoomManagerActivity rooms = OldMineRun.row(setting, setting.findViewById(R.id.settings_listview), 2,
                RoomManagerActivity.class);
        // Each pair holds the typed name and the toast expected for it.
        String[][] cases = {
                {" ", rooms.getString(R.string.room_name_notnull)},
                {"Guest room 12", rooms.getString(R.string.toast_length_cannot_over_ten)}, // 11 without spaces
                {"Room#1", rooms.getString(R.string.toast_name_cannot_special_char)},
                {"Bedroom", rooms.getString(R.string.room_name_isexist)},
        };
        for (String[] c : cases) {
            OldMineRun.tap(rooms, R.id.btn_add);
            Dialog add = ShadowDialog.getLatestDialog();
            ((EditText) add.findViewById(R.id.edit_name)).setText(c[0]);
            add.findViewById(R.id.btn_confirm).performClick();
            // The typed name is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], c[1], OldMineRun.toast());
        }
        // Waits 500 ms so that a request sent late would already have reached the server before
        // the check.
        AppRun.waitFor(() -> false, 500);
        assertEquals(null, server.lastReceived("room_mgmt", "room_add"));
    }

    /**
     * The user manager lists both accounts, edits Mum, adds a new member and hands the gateway to
     * Mum.
     */
    @Test
    public void usersAreListedAddedEditedAndShared() throws Exception {
        SettingActivity setting = OldMineRun.row(main, options, 0, SettingActivity.class);
        ListView managers = setting.findViewById(R.id.settings_listview);
        UserManagerActivity users = OldMineRun.row(setting, managers, 0, UserManagerActivity.class);
        ListView list = users.findViewById(R.id.user_listview);
        // The adapter can be unset until the user list arrives, so both the null check and the
        // count of two are waited for.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        // the administrator is shown marked as such, the member by her name
        String admin = OldRun.PHONE + "(" + users.getString(R.string.admin) + ")";
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.user_name)).getText().toString();
        String second = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.user_name)).getText().toString();
        // The order of the two rows is not fixed, so either order passes.
        assertTrue(first + ", " + second, admin.equals(first) && "Mum".equals(second) || admin.equals(second) && "Mum".equals(first));
        // Position of Mum's row, used to open her editing screen.
        int mum = "Mum".equals(second) ? 1 : 0;

        EditUserInfoActivity edit = OldMineRun.row(users, list, mum, EditUserInfoActivity.class);
        // The share screen asks the server for Mum's permissions with user_permission_get.
        OldMineRun.click(edit, R.id.share_dev_btn, ShareMyDeviceActivity.class);
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("user_mgmt", "user_permission_get") != null, 10000));
        // The transfer screen is kept to be used at the end, after Mum has been edited and a
        // member added.
        TransferAuthorityActivity transfer = OldMineRun.click(edit, R.id.transfer_authority, TransferAuthorityActivity.class);
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Mother");
        // Apply sends gw_user_edit with the new alias.
        OldMineRun.tap(edit, R.id.apply);
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("gwuser_mgmt", "gw_user_edit") != null, 10000));
        assertEquals("Mother", server.lastReceived("gwuser_mgmt", "gw_user_edit").getAsJsonObject("user").get("user_alias").getAsString());

        synchronized (server.getState()) {
            // The account must exist on the server before the app can add it as a member.
            server.getState().addAccount("13700000000", "123456");
        }
        AddUserActivity add = OldMineRun.click(users, R.id.btn_add, AddUserActivity.class);
        ((EditText) add.findViewById(R.id.number)).setText("13700000000");
        AddUserNextActivity next = OldMineRun.click(add, R.id.fl_next, AddUserNextActivity.class);
        ((EditText) next.findViewById(R.id.edit_name)).setText("Son");
        OldMineRun.tap(next, R.id.btn_confirm);
        // Confirming the name sends gw_user_add; the server's state then holds the new member.
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("gwuser_mgmt", "gw_user_add") != null, 10000));
        synchronized (server.getState()) {
            assertNotNull(server.getState().gateway(OldRun.SN).member("13700000000"));
        }

        // the administrator hands the gateway to Mum after typing the account password
        ListView members = transfer.findViewById(R.id.listView);
        // Finds Mum's row by phone number and clicks it; the row view is passed as null.
        for (int i = 0; i < members.getAdapter().getCount(); i++) {
            if ("13900000000".equals(((com.peldelia.bean.BwUser) members.getAdapter().getItem(i)).getPhoneNum())) {
                members.performItemClick(null, i, i);
            }
        }
        // The click asks for the account password in an alert dialog whose view is the password
        // field.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) org.robolectric.Shadows.shadowOf(ask).getView()).setText(OldRun.PWD);
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(OldMineRun.toast(), AppRun.waitFor(() -> server.lastReceived("gwuser_mgmt", "gw_set2admin") != null, 10000));
        synchronized (server.getState()) {
            // After gw_set2admin the server records privilege 0 for Mum's account.
            assertEquals(0, server.getState().gateway(OldRun.SN).member("13900000000").privilege);
        }
    }
}
