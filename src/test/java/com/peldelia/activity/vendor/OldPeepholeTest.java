/*
 * Drives the older peephole screens end to end under Robolectric: the peephole list from the main
 * grid, its home, settings, records, calls and captured pictures. Before each test,
 * ICVSSUserInstance gets a device string for E6000001, and tests reach it through toHome or the
 * same list steps. Some tests call BaseActivity.icvss to raise alarms or rings. The last test
 * builds the picture viewer alone and checks it survives being recreated.
 */
package com.peldelia.activity.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.brivaro.AddPeepHoleActivity;
import com.peldelia.activity.brivaro.BodySenseSettingActivity;
import com.peldelia.activity.brivaro.BrivaroPeepHoleListActivity;
import com.peldelia.activity.brivaro.CaptrueImageInfoActivity;
import com.peldelia.activity.brivaro.DoorRingRecordListActivity;
import com.peldelia.activity.brivaro.InComingCallsActivity;
import com.peldelia.activity.brivaro.PeepHoleAlarmListActivity;
import com.peldelia.activity.brivaro.PeepHoleHomeActivity;
import com.peldelia.activity.brivaro.PeepHoleSettingActivity;
import com.peldelia.activity.brivaro.TouchImageActivity;
import com.peldelia.activity.brivaro.VideoCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The older version's peephole: home grid -> peephole list (cloud login, device list) -> peephole home. */
@RunWith(RobolectricTestRunner.class)
public class OldPeepholeTest extends VendorRun.WithServer {

    @Before
    public void setUp() throws Exception {
        // The device string is set before each test. addByQrCode replaces it with an empty one to
        // start with no peephole.
        ICVSSUserInstance.setDevices("E6000001:Front door:5");
    }

    @Test
    public void listAndOpenHome() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        // Grid cell 8 opens the peephole list, which loads from the cloud, hence the long waits.
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        // the list's footer hint is row 1 once the peephole arrives
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
        // The row view is built from the adapter to read its name and to pass as the clicked view.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Front door", ((TextView) row.findViewById(R.id.item_peephole_name)).getText().toString());
        // With a peephole present the no-peephole view stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.no_peephole).getVisibility());

        rows.performItemClick(row, 0, 0);
        PeepHoleHomeActivity home = VendorRun.next(list, PeepHoleHomeActivity.class);
        assertEquals("Front door", ((TextView) home.findViewById(R.id.theme)).getText().toString());
        // the peephole's details (battery) arrive from the cloud
        TextView battery = home.findViewById(R.id.tv_electric);
        // The battery text begins with the electricity label only once the details have arrived.
        assertTrue(AppRun.waitFor(() -> battery.getText().toString().startsWith(home.getString(R.string.electricity)), 15000));
    }

    /** The list's add button: Wi-Fi name and password into the QR code, the peephole asks to be added, is accepted; back on the list it is shown. */
    @Test
    public void addByQrCode() throws Exception {
        ICVSSUserInstance.setDevices("");
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is faked before the add screen opens.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        FragmentActivity main = VendorRun.toMain();
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        // With the empty device string the list shows its no-peephole view.
        assertTrue(AppRun.waitFor(() -> list.findViewById(R.id.no_peephole).getVisibility() == View.VISIBLE, 15000));

        OldRun.tap(list.findViewById(R.id.btn_add));
        AddPeepHoleActivity add = VendorRun.next(list, AddPeepHoleActivity.class);
        // The confirm button is tapped once before the Wi-Fi fields are filled and twice after.
        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        ((EditText) add.findViewById(R.id.et_wifi_name)).setText("HomeWiFi");
        ((EditText) add.findViewById(R.id.et_wifi_pwd)).setText("secret12");
        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        TextView notice = add.findViewById(R.id.tv_notice);
        // If the wait fails, the message shows the notice text and the latest toast.
        assertTrue(notice.getText() + " / " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> add.getString(R.string.bind_success).equals(notice.getText().toString()), 15000));

        OldRun.tap(add.findViewById(R.id.tv_confirm_info));
        // The result of this wait is not asserted.
        AppRun.waitFor(add::isFinishing, 5000);
        // The list is resumed by hand, as returning to it would do, before its rows are checked.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        // Two rows are the added peephole and the footer.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
    }

    /** The peephole home counts its alarm messages and ring records and opens their lists; a ring shows the incoming call, answered by voice. */
    @Test
    public void recordsAndIncomingCall() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        // The alarm is raised before the list opens; the home's alarm count must then begin with
        // "1\n".
        com.peldelia.activity.BaseActivity.icvss.alarm("E6000001", 3);
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        PeepHoleHomeActivity home = VendorRun.next(list, PeepHoleHomeActivity.class);
        TextView alarms = home.findViewById(R.id.alarm_msg);
        assertTrue(AppRun.waitFor(() -> alarms.getText().toString().startsWith("1\n"), 15000));
        OldRun.tap(home.findViewById(R.id.alarm_msg));
        VendorRun.next(home, PeepHoleAlarmListActivity.class);

        // a visitor rings: the incoming call screen opens over the current one, and the ring is recorded
        com.peldelia.activity.BaseActivity.icvss.ring("E6000001");
        // The ring opens the incoming call screen from the peephole home.
        InComingCallsActivity call = VendorRun.next(home, InComingCallsActivity.class);
        // The home is resumed by hand before its ring count is read, which must then begin with
        // "1\n".
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        TextView rings = home.findViewById(R.id.record);
        assertTrue(AppRun.waitFor(() -> rings.getText().toString().startsWith("1\n"), 15000));
        OldRun.tap(home.findViewById(R.id.record));
        VendorRun.next(home, DoorRingRecordListActivity.class);

        // the call answered by voice: the ring screen closes and the peephole's call opens without video
        OldRun.tap(call.findViewById(R.id.btn_VoiceAnswering));
        // Answering by voice opens the peephole's VideoCallActivity from the call screen and
        // finishes the call screen.
        VideoCallActivity answered = VendorRun.next(call, VideoCallActivity.class);
        assertTrue(call.isFinishing());
        // The extra defaults to true here, so an intent missing "callHasVideo" fails the check as
        // well.
        assertTrue(!answered.getIntent().getBooleanExtra("callHasVideo", true));
    }

    /** Peephole home -> settings: light off, renamed (the home's title too), body sense read and saved; then the peephole removed (the home closes). */
    @Test
    public void settings() throws Exception {
        PeepHoleHomeActivity home = toHome();
        OldRun.tap(home.findViewById(R.id.btn_add));
        PeepHoleSettingActivity set = VendorRun.next(home, PeepHoleSettingActivity.class);
        // The settings show "HomeWiFi" as the peephole's network.
        assertEquals("HomeWiFi", ((TextView) set.findViewById(R.id.tv_net)).getText().toString());
        android.widget.CheckedTextView light = set.findViewById(R.id.swithch_light);
        // The light starts on. After the tap it is off only once the success toast has come.
        assertTrue(light.isChecked());
        OldRun.tap(light);
        assertTrue(AppRun.waitFor(() -> set.getString(R.string.toast_successful_operation).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!light.isChecked());

        OldRun.tap(set.findViewById(R.id.ll_nick));
        // The rename dialog is an AlertDialog whose custom view is the EditText filled in next.
        android.app.AlertDialog nick = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nick).getView()).setText("Hall");
        nick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TextView nickView = set.findViewById(R.id.tv_nick);
        assertTrue(AppRun.waitFor(() -> "Hall".equals(nickView.getText().toString()), 10000));
        // The home's title is checked directly after the nickname changes, so it must already show
        // "Hall".
        assertEquals("Hall", ((TextView) home.findViewById(R.id.theme)).getText().toString());

        OldRun.tap(set.findViewById(R.id.ll_body_sense));
        BodySenseSettingActivity body = VendorRun.next(set, BodySenseSettingActivity.class);
        TextView time = body.findViewById(R.id.tv_alarm_time);
        // The body sense screen loads "5s" and high sensitivity; confirming saves them and closes
        // the screen.
        assertTrue(AppRun.waitFor(() -> "5s".equals(time.getText().toString()), 10000));
        assertEquals(body.getString(R.string.high), ((TextView) body.findViewById(R.id.tv_sensitivity)).getText().toString());
        OldRun.tap(body.findViewById(R.id.btn_confirm));
        assertTrue(AppRun.waitFor(body::isFinishing, 10000));
        OldRun.back(body, set);

        OldRun.tap(set.findViewById(R.id.btn_delete_device));
        // Removal needs the confirm dialog's positive button. It closes the peephole home and
        // leaves no buddy for E6000001.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(home::isFinishing, 10000));
        assertEquals(null, com.peldelia.activity.BaseActivity.icvss.getBuddyByUid("E6000001"));
    }

    /** Peephole home -> video call: the call plays, a picture is captured; back home, the captured images count and list it, and it opens. */
    @Test
    public void videoCallCapture() throws Exception {
        // Mounted external storage is set before the call so the capture can be saved.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        PeepHoleHomeActivity home = toHome();
        OldRun.tap(home.findViewById(R.id.iv_videocall));
        VideoCallActivity call = VendorRun.next(home, VideoCallActivity.class);
        // the host creates the picture's surface
        android.view.SurfaceView surface = call.findViewById(R.id.surface_view);
        // Robolectric's surface holder never creates a surface itself, so each registered callback
        // gets surfaceCreated by hand.
        for (android.view.SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        // The loading dialog is the latest one shown once the surface exists; the wait ends when
        // it hides.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> !loading.isShowing(), 10000));
        VendorRun.press(call.findViewById(R.id.btn_capture));
        // Only the prefix is checked, since the toast text starts with the capture-success string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(call.getString(R.string.toast_captrue_success)));
        VendorRun.press(call.findViewById(R.id.btn_hangup));
        // back on a task's root screen (each screen here) only moves the task back: finished as on a phone
        call.finish();
        // OldRun.back returns to the home after the call screen has been finished.
        OldRun.back(call, home);

        TextView images = home.findViewById(R.id.img_msg);
        // The home's captured-image count begins with "1\n" for the one picture taken.
        assertTrue(images.getText().toString().startsWith("1\n"));
        OldRun.tap(images);
        CaptrueImageInfoActivity list = VendorRun.next(home, CaptrueImageInfoActivity.class);
        android.widget.GridView grid = list.findViewById(R.id.gv_image);
        // the day's title row, then the pictures
        java.util.List<View> pictures = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Title rows have no image view, so a null lookup marks a row that is not a picture.
            View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_captrue_image);
            if (cell != null) {
                pictures.add(cell);
            }
        }
        // Exactly one picture cell is found, and clicking it opens the picture viewer.
        assertEquals(1, pictures.size());
        pictures.get(0).performClick();
        VendorRun.next(list, TouchImageActivity.class);
    }

    /** The viewer of a captured picture, recreated (the phone turned), shows the picture again on its restored page. */
    @Test
    public void pictureViewerShowsThePictureAfterRecreation() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        // The 8 by 8 image is written as PNG with ImageIO on the test JVM into the app's cache
        // directory.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        com.peldelia.bean.brivaro.ImageInfo picture = new com.peldelia.bean.brivaro.ImageInfo();
        picture.setPath(file.getPath());
        // setup runs the viewer through create, start and resume, with the picture in the
        // "imageInfo" extra.
        org.robolectric.android.controller.ActivityController<TouchImageActivity> viewer = org.robolectric.Robolectric.buildActivity(TouchImageActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class).putExtra("imageInfo", picture)).setup();
        android.widget.ImageView page = viewer.get().findViewById(R.id.touch_img);
        assertTrue(AppRun.waitFor(() -> page.getDrawable() != null, 10000));

        // recreate makes a new activity instance, as a configuration change would.
        viewer.recreate();
        // The view is looked up again, because the old reference belongs to the destroyed
        // instance.
        android.widget.ImageView restored = viewer.get().findViewById(R.id.touch_img);
        assertTrue(AppRun.waitFor(() -> restored.getDrawable() != null, 10000));
        // The controller's activity is paused, stopped and destroyed at the end of the test.
        viewer.pause().stop().destroy();
    }

    /** Home grid -> peephole list -> the peephole's home. */
    private PeepHoleHomeActivity toHome() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        BrivaroPeepHoleListActivity list = VendorRun.grid(main, 8, BrivaroPeepHoleListActivity.class);
        ListView rows = list.findViewById(R.id.brivaro_home_listview);
        // Two rows are the peephole and the footer; the peephole's row is the first.
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() == 2, 15000));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        PeepHoleHomeActivity home = VendorRun.next(list, PeepHoleHomeActivity.class);
        TextView battery = home.findViewById(R.id.tv_electric);
        // toHome returns only once the battery text has arrived, so callers start with the cloud
        // details loaded.
        assertTrue(AppRun.waitFor(() -> battery.getText().toString().startsWith(home.getString(R.string.electricity)), 15000));
        return home;
    }
}
