/*
 * Robolectric tests drive the mine tab from the main activity against a test server. setUp opens
 * the tab's options list. toSettings opens its row 0, a settings screen whose managers list the
 * tests use by row index: 0 users, 3 scenes, 4 timers, 6 linkages. Adding a scene, a timer or a
 * linkage goes through pickLight and saved: the info screen must finish, its manager's list must
 * grow by one, and assertStored must find the item by name in the gateway's SmartData. The sharing
 * tests bind a second account and read the permissions the server stores. The about test renames
 * the gateway, checks firmware and app updates (the latter against a local UpdateHttpServer), and
 * switches language.
 */
package com.peldelia.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.AboutActivity;
import com.peldelia.activity.ChoiceDeviceActivity;
import com.peldelia.activity.MainActivity;
import com.peldelia.application.UpdateApkDownService;
import com.peldelia.utils.SharedPreferenceHelper;
import com.peldelia.activity.ChoiceDeviceOrSceneActivity;
import com.peldelia.activity.LinkManagerActivity;
import com.peldelia.activity.LinkageInfoActivity;
import com.peldelia.activity.LinkageOriginDeviceActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.RoomManagerActivity;
import com.peldelia.activity.SceneInfoActivity;
import com.peldelia.activity.SceneManagerActivity;
import com.peldelia.activity.SettingActivity;
import com.peldelia.activity.TimerInfoActivity;
import com.peldelia.activity.TimerManagerActivity;
import com.peldelia.activity.UserManagerActivity;
import com.peldelia.activity.EditUserInfoActivity;
import com.peldelia.activity.ShareMyDeviceActivity;
import com.peldelia.bean.BwUser;
import com.peldelia.bean.DeviceAndSceneModel;
import com.peldelia.bean.DeviceModel;
import com.peldelia.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.SmartData;
import standin.UpdateHttpServer;
import standin.handlers.UserMgmtHandler;

/**
 * The older version's mine tab: a scene, a timer and a linkage added from scratch; devices shared
 * with a member; about's rename, update and language dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class OldMineAddTest extends OldRun.WithServer {

    /**
     * main and options are set for every test by setUp; setting and managers only once a test
     * calls toSettings.
     */
    private FragmentActivity main;
    private ListView options;
    private SettingActivity setting;
    private ListView managers;

    @Before
    public void setUp() throws Exception {
        main = (FragmentActivity) OldRun.toMain();
        options = OldMineRun.tab(main, R.id.home_mine, MineFragment.class).getView().findViewById(R.id.mineoptions);
    }

    private void toSettings() throws ClassNotFoundException {
        setting = OldMineRun.row(main, options, 0, SettingActivity.class);
        managers = setting.findViewById(R.id.settings_listview);
    }

    @Test
    public void managersAddSceneTimerAndLinkage() throws Exception {
        toSettings();
        // Rows are counted before adding, so saved can require exactly one more afterwards.
        SceneManagerActivity scenes = OldMineRun.row(setting, managers, 3, SceneManagerActivity.class);
        int sceneCount = count(scenes, R.id.scene_listview);
        SceneInfoActivity scene = OldMineRun.click(scenes, R.id.btn_add, SceneInfoActivity.class);
        ((EditText) scene.findViewById(R.id.edit_scene_name)).setText("Movie");
        RoomManagerActivity room = OldMineRun.click(scene, R.id.edit_room_select, RoomManagerActivity.class);
        ListView rooms = room.findViewById(R.id.room_listview);
        // A freshly built row 0 view is clicked to choose the first room, then the room screen is
        // left for the scene screen.
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.ll_room_item).performClick();
        OldRun.back(room, scene);
        pickLight(scene, R.id.add_dev, ChoiceDeviceActivity.class);
        saved(scene, scenes, R.id.scene_listview, sceneCount, "scene", "Movie");

        TimerManagerActivity timers = OldMineRun.row(setting, managers, 4, TimerManagerActivity.class);
        int timerCount = count(timers, R.id.timer_listview);
        TimerInfoActivity timer = OldMineRun.click(timers, R.id.btn_add, TimerInfoActivity.class);
        ((EditText) timer.findViewById(R.id.edit_timer_name)).setText("Weekly");
        OldMineRun.tap(timer, R.id.edit_timer_select); // every Monday, at the time the picker shows
        // The latest dialog is the one the tap on edit_timer_select opened; its three clicks make
        // the choice and close it.
        android.app.Dialog when = ShadowDialog.getLatestDialog();
        when.findViewById(R.id.btn_invest).performClick();
        when.findViewById(R.id.monday).performClick();
        when.findViewById(R.id.tv_determine).performClick();
        pickLight(timer, R.id.add_dev, ChoiceDeviceOrSceneActivity.class);
        // For this Monday-only choice the stored timer's repeat field must be 2.
        assertEquals(2, saved(timer, timers, R.id.timer_listview, timerCount, "timer", "Weekly").get("repeat").getAsInt());

        LinkManagerActivity links = OldMineRun.row(setting, managers, 6, LinkManagerActivity.class);
        int linkCount = count(links, R.id.link_list);
        LinkageInfoActivity link = OldMineRun.click(links, R.id.btn_add, LinkageInfoActivity.class);
        ((EditText) link.findViewById(R.id.edit_linkage_name)).setText("Doorlight");
        // add_dev on a linkage opens the origin chooser; the door contact is picked and confirmed,
        // then the origin screen must give way to the linkage screen again.
        link.findViewById(R.id.add_dev).performClick();
        LinkageOriginDeviceActivity origins = OldMineRun.next(link, LinkageOriginDeviceActivity.class);
        pick(origins.findViewById(R.id.listview), "Door contact");
        origins.findViewById(R.id.btn_confirm).performClick();
        OldRun.back(origins, link);
        // add_dev_link chooses the action, the ceiling light.
        pickLight(link, R.id.add_dev_link, ChoiceDeviceOrSceneActivity.class);
        saved(link, links, R.id.link_list, linkCount, "linkage", "Doorlight");
    }

    /** A second member, "Mum", bound to the gateway: her device-sharing screen, once it has read her permissions. */
    private ShareMyDeviceActivity toSharingWithMum() throws Exception {
        // The server state is locked, as every read of it in these tests is, so the account and
        // its binding with alias appear to request handling in one step.
        synchronized (server.getState()) {
            server.getState().addAccount("13900000000", "123456");
            server.getState().bind(OldRun.SN, "13900000000", 1).alias = "Mum";
        }
        toSettings();
        UserManagerActivity users = OldMineRun.row(setting, managers, 0, UserManagerActivity.class);
        ListView list = users.findViewById(R.id.user_listview);
        // Two users: the account already logged in and the one bound above.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        // The list order isn't assumed; the row whose phone matches the new account is opened.
        int mum = "13900000000".equals(((BwUser) list.getAdapter().getItem(0)).getPhoneNum()) ? 0 : 1;
        EditUserInfoActivity edit = OldMineRun.row(users, list, mum, EditUserInfoActivity.class);
        ShareMyDeviceActivity share = OldMineRun.click(edit, R.id.share_dev_btn, ShareMyDeviceActivity.class);
        // The permission query must have gone out before the screen's views are trusted.
        assertTrue(AppRun.waitFor(() -> server.lastReceived("user_mgmt", "user_permission_get") != null, 10000));
        // and her permissions have come back (a later reply would reset the switch and devices set next)
        TextView lockUser = share.findViewById(R.id.txt_userId);
        assertTrue(AppRun.waitFor(() -> "0".contentEquals(lockUser.getText()), 10000));
        return share;
    }

    @Test
    public void sharingDevicesWithAMemberIsStored() throws Exception {
        ShareMyDeviceActivity share = toSharingWithMum();
        OldMineRun.tap(share, R.id.btn_switch); // the member may use the devices listed
        ChoiceDeviceActivity devices = OldMineRun.click(share, R.id.btn_add_device, ChoiceDeviceActivity.class);
        pick(devices.findViewById(R.id.multichoiceList), "Ceiling light");
        OldMineRun.tap(devices, R.id.btn_confirm);
        OldRun.back(devices, share);
        OldMineRun.tap(share, R.id.btn_confirm);
        assertTrue(OldMineRun.toast(), OldMineRun.finished(share));
        synchronized (server.getState()) {
            // The new member's stored entry: permission 1 (the switch tapped on) and device 1
            // first in device_list.
            JsonObject stored = UserMgmtHandler.permissions(server.getState().gateway(OldRun.SN)).get("13900000000");
            assertEquals(1, stored.get("permission").getAsInt());
            assertEquals(1, stored.getAsJsonArray("device_list").get(0).getAsJsonObject().get("device_id").getAsInt());
        }
    }

    @Test
    public void devicesTickedInTwoRoomsAreBothShared() throws Exception {
        ShareMyDeviceActivity share = toSharingWithMum();
        OldMineRun.tap(share, R.id.btn_switch);
        ChoiceDeviceActivity devices = OldMineRun.click(share, R.id.btn_add_device, ChoiceDeviceActivity.class);
        pick(devices.findViewById(R.id.multichoiceList), "Ceiling light"); // in the living room
        // Clicking the Bedroom row shows that room's devices; the ticked ceiling light must stay
        // ticked across the switch.
        ListView rooms = devices.findViewById(R.id.room_list);
        for (int i = 0; i < rooms.getAdapter().getCount(); i++) {
            if ("Bedroom".equals(((com.peldelia.bean.Room) rooms.getAdapter().getItem(i)).getName())) {
                rooms.performItemClick(rooms.getAdapter().getView(i, null, rooms), i, i);
            }
        }
        pick(devices.findViewById(R.id.multichoiceList), "Dimmer"); // in the bedroom
        OldMineRun.tap(devices, R.id.btn_confirm);
        OldRun.back(devices, share);
        OldMineRun.tap(share, R.id.btn_confirm);
        assertTrue(OldMineRun.toast(), OldMineRun.finished(share));
        synchronized (server.getState()) {
            JsonObject stored = UserMgmtHandler.permissions(server.getState().gateway(OldRun.SN)).get("13900000000");
            String shared = stored.getAsJsonArray("device_list").toString();
            // Both ids must appear in the stored list's JSON text: 1 from the living room, 3 from
            // the bedroom.
            assertTrue(shared, shared.contains("\"device_id\":1") && shared.contains("\"device_id\":3"));
        }
    }

    /** A switch with no click listener still turns on when tapped in its layout. */
    @Test
    public void switchWithoutAClickListenerTurnsOnWhenTapped() {
        android.widget.FrameLayout frame = new android.widget.FrameLayout(main);
        com.peldelia.widget.SwitchButton button = new com.peldelia.widget.SwitchButton(main);
        frame.addView(button);
        // An exact 200 by 200 layout gives the switch real bounds, so a touch at (5, 5) lands on
        // it.
        frame.measure(android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 200, 200);
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        frame.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(button.isOn());
        // The condition never holds, so this only waits 100 ms.
        AppRun.waitFor(() -> false, 100);
    }

    @Test
    public void aboutRenamesUpdatesAndSwitchesLanguage() throws Exception {
        // Options row 1 is about; the version text is filled from the server's reply.
        AboutActivity about = OldMineRun.row(main, options, 1, AboutActivity.class);
        TextView version = about.findViewById(R.id.tv_gateway_version);
        assertTrue(AppRun.waitFor(() -> "1.0.0".contentEquals(version.getText()), 10000));

        // the administrator renames the gateway
        aboutTap(about, R.id.rl_gateway_name);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(rename).getView()).setText("Villa");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView name = about.findViewById(R.id.tv_gateway_name);
        // endsWith tolerates any label before the name; the server must also keep the new alias.
        assertTrue(AppRun.waitFor(() -> name.getText().toString().endsWith("Villa"), 10000));
        synchronized (server.getState()) {
            assertEquals("Villa", server.getState().gateway(OldRun.SN).alias);
        }

        // the gateway's firmware: the gateway has no newer one
        aboutTap(about, R.id.rl_gateway_version);
        // Confirming the firmware dialog sends request_gw_update; the answer is that no newer
        // firmware exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String latest = about.getString(R.string.toast_is_new_version);
        assertTrue(AppRun.waitFor(() -> latest.equals(OldMineRun.toast()), 10000));
        assertTrue(server.lastReceived("version_mgmt", "request_gw_update") != null);

        // the app: the update host offers a newer one, downloaded once the user agrees
        UpdateHttpServer updates = new UpdateHttpServer(UpdateHttpServer.PORT).start();
        try {
            // The host offers version code 2 named 2.0.0.
            updates.versionCode = 2;
            updates.versionName = "2.0.0";
            aboutTap(about, R.id.rl_soft_version);
            // waitFor returns the dialog once it shows with a title ending in 2.0.0, allowing 15 s
            // for the HTTP round trip.
            AlertDialog offer = AppRun.waitFor(() -> {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && String.valueOf(Shadows.shadowOf(d).getTitle()).endsWith("2.0.0") ? d : null;
            }, 15000);
            assertTrue(updates.requested.contains(UpdateHttpServer.VERSION_PATH));
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Each call takes the next started service, so earlier services are passed over until
            // the download service turns up.
            Intent download = AppRun.waitFor(() -> { // (other services were started before)
                Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                return i != null && UpdateApkDownService.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }, 5000);
            // The download is handed the APK path served by the local host.
            assertTrue(download.getStringExtra("apkUrl").endsWith(UpdateHttpServer.APK_PATH));
        } finally {
            updates.stop();
        }

        // English: told to the gateway, kept in the settings; the home screen opens anew
        aboutTap(about, R.id.rl_language);
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Language row 2 is English: the gateway is told "en" and the preference "language" stores
        // 2.
        languages.performItemClick(languages.getAdapter().getView(2, null, languages), 2, 2);
        assertTrue(AppRun.waitFor(() -> server.lastReceived("gateway_mgmt", "set_language") != null, 10000));
        assertEquals("en", server.lastReceived("gateway_mgmt", "set_language").getAsJsonObject("gateway").get("language").getAsString());
        assertEquals(2, SharedPreferenceHelper.getInstance(about, "userInfo").getInt("language"));
        // Both screens finish and main starts MainActivity anew, so the new language takes effect.
        assertTrue(about.isFinishing() && main.isFinishing());
        assertEquals(MainActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** About ignores taps less than a second apart. */
    private static void aboutTap(Activity about, int id) {
        // Waits 1.1 s before each click, longer than about's one-second guard.
        AppRun.waitFor(() -> false, 1100);
        about.findViewById(id).performClick();
    }

    private static int count(Activity a, int list) {
        ListView view = a.findViewById(list);
        // A hidden list counts as 0 rows, whatever its adapter holds.
        return view.getVisibility() == android.view.View.VISIBLE ? view.getAdapter().getCount() : 0;
    }

    /** On info: opener clicked, Ceiling light ticked in the device chooser (cls) and confirmed. */
    private static void pickLight(Activity info, int opener, Class<? extends Activity> cls) throws ClassNotFoundException {
        // Clicks the opener, waits for the chooser of type cls, ticks the ceiling light, confirms
        // and waits to be back on info.
        info.findViewById(opener).performClick();
        Activity chooser = OldMineRun.next(info, cls);
        pick(chooser.findViewById(R.id.multichoiceList), "Ceiling light");
        OldMineRun.tap(chooser, R.id.btn_confirm);
        OldRun.back(chooser, info);
    }

    /** info confirmed: it finishes, its manager's list has one more than before, the gateway keeps it; the item kept. */
    private JsonObject saved(Activity info, Activity manager, int list, int before, String module, String name) {
        // The toast is the failure message if info does not finish.
        OldMineRun.tap(info, R.id.btn_confirm);
        assertTrue(OldMineRun.toast(), OldMineRun.finished(info));
        OldRun.back(info, manager);
        assertEquals(before + 1, count(manager, list));
        return assertStored(module, name);
    }

    /** Ticks the row of the device with this name. */
    private static void pick(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows may wrap a device in DeviceAndSceneModel; a row whose mDev is null is skipped
            // by the null check.
            DeviceModel d = item instanceof DeviceAndSceneModel ? ((DeviceAndSceneModel) item).mDev : (DeviceModel) item;
            if (d != null && name.equals(d.getDevice_name())) {
                // Only the first row with this name is ticked; an error is thrown if no row has
                // it.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    /** The item of this module the gateway keeps under this name. */
    private JsonObject assertStored(String module, String name) {
        synchronized (server.getState()) {
            Map<Integer, JsonObject> items = SmartData.of(server.getState().gateway(OldRun.SN)).items(module);
            // Returns the first stored item whose name matches; none matching is an
            // AssertionError.
            for (JsonObject o : items.values()) {
                if (name.equals(o.get("name").getAsString())) {
                    return o;
                }
            }
        }
        throw new AssertionError(module + " " + name + " not stored");
    }
}
