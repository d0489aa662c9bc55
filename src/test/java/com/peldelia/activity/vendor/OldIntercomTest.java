/*
 * Drives the older building intercom screens end to end under Robolectric, checking results
 * against WeijuBackend. One test binds the room through a faked code-scan result. The others bind
 * by calling bindByCode directly, and the same main grid cell then opens the intercom home instead
 * of the binding screen. The tests cover door station calls and unlocking, visitor records,
 * sound-wave invitation keys shared to another app's package, reminders, face keys and unbinding.
 * Step and uncheck let calls that throw checked exceptions run inside lambdas.
 */
package com.peldelia.activity.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evideo.weiju.WeijuBackend;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.weiju.AccessControlActivity;
import com.peldelia.activity.weiju.BindRoomActivity;
import com.peldelia.activity.weiju.FaceSwipingActivity;
import com.peldelia.activity.weiju.HomeRemindActivity;
import com.peldelia.activity.weiju.VideoCallActivity;
import com.peldelia.activity.weiju.VisitRecordActivity;
import com.peldelia.activity.weiju.WaveInvatationActivity;
import com.peldelia.activity.weiju.WeijuSettingActivity;
import com.peldelia.activity.weiju.WeijuHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's building intercom: home grid -> bind the room by its code -> intercom home -> door station call -> open the door. */
@RunWith(RobolectricTestRunner.class)
public class OldIntercomTest extends VendorRun.WithServer {

    @Before
    public void setUp() throws Exception {
        // The camera permission is granted before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void bindByCodeAndOpenDoor() throws Exception {
        FragmentActivity main = VendorRun.toMain();
        // No room is bound yet, so grid cell 9 opens BindRoomActivity. The other tests bind first,
        // and the same cell opens WeijuHomeActivity.
        BindRoomActivity bind = VendorRun.grid(main, 9, BindRoomActivity.class);
        // the code scanner's answer: the room's binding code 123456
        OldRun.tap(bind.findViewById(R.id.btn_add));
        // The add button starts the scanner for a result. The test takes that pending start,
        // checks its request code and component, and answers it itself.
        ShadowActivity.IntentForResult scan = AppRun.waitFor(() -> shadowOf(bind).getNextStartedActivityForResult(), 10000);
        assertEquals(BindRoomActivity.BIND_BY_QCODE, scan.requestCode);
        assertEquals("com.uuzuche.lib_zxing.activity.CaptureActivity", shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // This is the scanner's result format: a type extra and the scanned string, whose str
        // parameter carries the binding code 123456.
        Intent code = new Intent().putExtra("result_type", 1).putExtra("result_string", "http://weiju.example/bind?type=1&str=123456");
        // Sending the result back to the original intent is what makes BindRoomActivity bind and
        // go on to the intercom home.
        shadowOf(bind).receiveResult(scan.intent, Activity.RESULT_OK, code);

        WeijuHomeActivity home = VendorRun.next(bind, WeijuHomeActivity.class);
        TextView room = home.findViewById(R.id.tv_room);
        // "1-101" and "Demo Garden" are the room and district the backend returns for this code.
        assertTrue(AppRun.waitFor(() -> "1-101".equals(room.getText().toString()), 10000));
        assertEquals("Demo Garden", ((TextView) home.findViewById(R.id.tv_district)).getText().toString());

        OldRun.tap(home.findViewById(R.id.ll_monitor));
        AccessControlActivity doors = VendorRun.next(home, AccessControlActivity.class);
        ListView list = doors.findViewById(R.id.timer_list);
        // The door station list must fill to three entries before the first one is clicked.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 3, 10000));
        // A real row view is passed as the clicked view, in case the item click reads it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        VideoCallActivity call = VendorRun.next(doors, VideoCallActivity.class);
        // Unlock records for apartment A1001 are counted before the tap, so the check below does
        // not depend on earlier records.
        int before = WeijuBackend.get().unlocks("A1001", 0, Long.MAX_VALUE / 2000).getList().size();
        // The door lock button is tapped only once the call object exists. No assert is made here;
        // a timeout shows up in the assertions that follow.
        AppRun.waitFor(() -> call.evVoipCall != null, 10000);
        OldRun.tap(call.findViewById(R.id.btn_doorlock));
        assertTrue(AppRun.waitFor(() -> call.getString(R.string.unlock_successfully).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Exactly one new unlock record proves the tap reached the backend once.
        assertEquals(before + 1, WeijuBackend.get().unlocks("A1001", 0, Long.MAX_VALUE / 2000).getList().size());
    }

    /** A bound room: the intercom home, its visitor calls, then settings -> sound-wave invitation: a key is made and shared to WeChat. */
    @Test
    public void visitRecordsAndWaveInvitation() throws Exception {
        // Binding through the backend skips the scanner entirely.
        WeijuBackend.get().bindByCode("123456");
        FragmentActivity main = VendorRun.toMain();
        WeijuHomeActivity home = VendorRun.grid(main, 9, WeijuHomeActivity.class);
        TextView room = home.findViewById(R.id.tv_room);
        assertTrue(AppRun.waitFor(() -> "1-101".equals(room.getText().toString()), 10000));
        // the calls arrive after the room: wait until the record screen opens
        VisitRecordActivity visits = AppRun.waitFor(() -> {
            OldRun.tap(home.findViewById(R.id.ll_visitor_record));
            android.content.Intent i = shadowOf(home).peekNextStartedActivity();
            // uncheck rethrows VendorRun.next's checked exception unchecked, which the lambda
            // needs.
            return i == null ? null : uncheck(() -> VendorRun.next(home, VisitRecordActivity.class));
        }, 10000);
        android.widget.ListAdapter calls = ((ListView) visits.findViewById(R.id.msg_listView)).getAdapter();
        // At least two visitor calls are listed; the exact count is not fixed.
        assertTrue(calls.getCount() >= 2);

        OldRun.tap(home.findViewById(R.id.btn_add));
        WeijuSettingActivity settings = VendorRun.next(home, WeijuSettingActivity.class);
        OldRun.tap(settings.findViewById(R.id.ll_wave_invitation));
        WaveInvatationActivity waves = VendorRun.next(settings, WaveInvatationActivity.class);
        // Before any key exists the screen shows its no-invitation view, and btn_try makes the
        // first key.
        assertTrue(AppRun.waitFor(() -> waves.findViewById(R.id.ll_no_invatation).getVisibility() == View.VISIBLE, 10000));
        OldRun.tap(waves.findViewById(R.id.btn_try));
        android.widget.GridView grid = waves.findViewById(R.id.wave_invitation_gv);
        // the new key and the "create" cell
        assertTrue(AppRun.waitFor(() -> grid.getAdapter().getCount() == 2, 10000));
        assertEquals(View.GONE, waves.findViewById(R.id.ll_no_invatation).getVisibility());
        // The newest key's audio address is read from the backend. The shared text must contain
        // it.
        String url = WeijuBackend.get().waves("A1001", 1, 0, 10, 0, Long.MAX_VALUE / 2000).getList().get(0).getAudio_url();

        // created-dialog OK -> share dialog -> WeChat: the share goes to WeChat with the key's address
        Intent send = new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm");
        // setType on send changes the same intent before it is registered. The package manager
        // then resolves ACTION_SEND text/plain in that package to this fake share activity, so the
        // share has a target.
        android.content.pm.ResolveInfo wechat = new android.content.pm.ResolveInfo();
        wechat.activityInfo = new android.content.pm.ActivityInfo();
        wechat.activityInfo.packageName = "com.tencent.mm";
        wechat.activityInfo.name = "com.tencent.mm.ShareActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send.setType("text/plain"), wechat);
        // The dialog shown when the key was made is kept, so the wait below can tell the next
        // dialog apart from it.
        android.app.Dialog created = ShadowDialog.getLatestDialog();
        created.findViewById(R.id.dialog_ok).performClick();
        // The share dialog is whichever dialog is latest once that is no longer the created
        // dialog.
        android.app.Dialog share = AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != created ? ShadowDialog.getLatestDialog() : null, 5000);
        share.findViewById(R.id.tv_wechat_friends).performClick();
        Intent shared = AppRun.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());
        // The text extra must contain the key's audio address taken from the backend.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(url));
    }

    /** Door station call: connected, video off, a picture taken, hung up; back home the station is the latest one and is called from there. */
    @Test
    public void doorStationCall() throws Exception {
        // Mounted external storage is set before the call, since the captured picture is written
        // under the root file path checked below.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        WeijuBackend.get().bindByCode("123456");
        WeijuHomeActivity home = VendorRun.grid(VendorRun.toMain(), 9, WeijuHomeActivity.class);
        TextView room = home.findViewById(R.id.tv_room);
        assertTrue(AppRun.waitFor(() -> "1-101".equals(room.getText().toString()), 10000));
        OldRun.tap(home.findViewById(R.id.ll_monitor));
        AccessControlActivity doors = VendorRun.next(home, AccessControlActivity.class);
        ListView list = doors.findViewById(R.id.timer_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 3, 10000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        VideoCallActivity call = VendorRun.next(doors, VideoCallActivity.class);
        // The call counts as ready only when the control bar is visible and the call state is
        // CONNECTED.
        assertTrue(AppRun.waitFor(() -> call.findViewById(R.id.ll_video_contorl_1).getVisibility() == View.VISIBLE
                && call.evVoipCall.getState() == com.evideo.voip.sdk.EVVoipCall.CallState.CONNECTED, 10000));
        TextView video = call.findViewById(R.id.btn_video);
        // The button's text changes from video_on to video_off when tapped.
        assertEquals(call.getString(R.string.video_on), video.getText().toString());
        OldRun.tap(video);
        assertEquals(call.getString(R.string.video_off), video.getText().toString());
        // Pictures are expected in a "WeiJu" folder under FileHelper's root path. list() is null
        // while that folder does not exist yet, hence the null check.
        java.io.File shots = new java.io.File(com.fentezo.cateye.util.FileHelper.getRootFilePath(), "WeiJu");
        OldRun.tap(call.findViewById(R.id.btn_capture));
        assertTrue(AppRun.waitFor(() -> shots.list() != null && shots.list().length == 1, 5000));
        OldRun.tap(call.findViewById(R.id.btn_hangupCall));
        // Hanging up finishes the call screen directly.
        assertTrue(call.isFinishing());
        doors.finish();
        OldRun.back(doors, home);

        TextView latest = home.findViewById(R.id.tv_monitor_name);
        // The last station called is shown on the home, so its name starts with "Main gate".
        assertTrue(AppRun.waitFor(() -> latest.getText().toString().startsWith("Main gate"), 10000));
        OldRun.tap(home.findViewById(R.id.iv_access_control));
        VideoCallActivity again = VendorRun.next(home, VideoCallActivity.class);
        // Tapping the access control icon calls that same station again; its number goes in the
        // "toNumber" extra.
        assertEquals("80001", again.getIntent().getStringExtra("toNumber"));
    }

    /** Intercom home -> home reminders (the room's door openings by day); settings -> face key made and played; the room unbound. */
    @Test
    public void remindersFaceKeyAndUnbind() throws Exception {
        WeijuBackend.get().bindByCode("123456");
        WeijuHomeActivity home = VendorRun.grid(VendorRun.toMain(), 9, WeijuHomeActivity.class);
        // Unlocks are counted from 30 days back, in seconds (86400 × 30 before now), up to the
        // same far end used above. The home's reminder count must match.
        int opened = WeijuBackend.get().unlocks("A1001", System.currentTimeMillis() / 1000 - 86400 * 30, Long.MAX_VALUE / 2000).getList().size();
        TextView count = home.findViewById(R.id.tv_home_reminder);
        assertTrue(AppRun.waitFor(() -> String.valueOf(opened).equals(count.getText().toString()), 10000));
        OldRun.tap(home.findViewById(R.id.ll_home_reminder));
        HomeRemindActivity reminders = VendorRun.next(home, HomeRemindActivity.class);
        android.widget.ExpandableListAdapter days = ((android.widget.ExpandableListView) reminders.findViewById(R.id.msg_listView)).getExpandableListAdapter();
        int listed = 0;
        // The reminder list groups openings by day, so the children of every group are summed and
        // compared with the backend's count.
        for (int g = 0; g < days.getGroupCount(); g++) {
            listed += days.getChildrenCount(g);
        }
        assertEquals(opened, listed);
        reminders.finish();
        OldRun.back(reminders, home);

        OldRun.tap(home.findViewById(R.id.btn_add));
        WeijuSettingActivity settings = VendorRun.next(home, WeijuSettingActivity.class);
        OldRun.tap(settings.findViewById(R.id.ll_face_swiping));
        FaceSwipingActivity face = VendorRun.next(settings, FaceSwipingActivity.class);
        OldRun.tap(face.findViewById(R.id.ll_face_swiping_play_wave));
        assertTrue(AppRun.waitFor(() -> {
            try {
                // faceWave throws Failure until a key exists, which counts as not done yet. The
                // wait also requires the face screen's dialog to be closed.
                return WeijuBackend.get().faceWave("A1001") != null && !face.mDialog.isShowing();
            } catch (WeijuBackend.Failure noKeyYet) {
                return false;
            }
        }, 10000));
        face.finish();
        OldRun.back(face, settings);

        OldRun.tap(settings.findViewById(R.id.btn_remove_bind));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> settings.getString(R.string.unbind_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A successful unbind closes both settings and the intercom home, and leaves the backend
        // with no apartments.
        assertTrue(settings.isFinishing() && home.isFinishing());
        assertEquals(0, WeijuBackend.get().apartments().getList().size());
    }

    /**
     * Like a supplier, but get may throw a checked exception.
     */
    interface Step<T> {
        T get() throws Exception;
    }

    /**
     * Any exception from step is wrapped in an IllegalStateException. A lambda that may not throw
     * checked exceptions can still call code that does.
     */
    static <T> T uncheck(Step<T> step) {
        try {
            return step.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
