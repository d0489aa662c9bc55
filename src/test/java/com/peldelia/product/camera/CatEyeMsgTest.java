package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.fentezo.cateye.ICVSSUserModule;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.cateye.control.CatEyeAlarmMsgActivity;
import com.peldelia.product.cateye.control.CatEyeRecordMsgActivity;
import com.peldelia.product.cateye.control.InComingActivity;
import com.peldelia.product.cateye.control.PreviewVideoActivity;
import com.peldelia.product.cateye.control.VideoCallActivity;
import com.peldelia.product.cateye.pic.TouchImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The peephole rings; its home, alarm messages and ring records (read from the peephole cloud's web API). */
@RunWith(RobolectricTestRunner.class)
public class CatEyeMsgTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        ICVSSUserInstance.setDevices("E6000001:Front door:1005");
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
        ICVSSUserInstance.setDevices("");
    }

    /** The list's first message row (not a day header), once the list shows one; null if none in 10 s. */
    private static View firstRow(RecyclerView list) {
        return AppRun.waitFor(() -> {
            CameraRun.layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.tv_date) == null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }, 10000);
    }

    /**
     * The peephole saw someone (an alarm with a picture) and was rung (the call answered): its home
     * shows its info and counts both; a call from it saves a capture and opens the door lock; the
     * alarm list shows the alarm and opens its picture, then a video alarm and plays its video; the
     * ring records list the ring, which is then deleted (in the cloud too).
     */
    @Test
    public void alarmMessagesAndRingRecords() throws Exception {
        synchronized (server.getState()) { // a door lock in the home (opened from the call)
            standin.HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).addDevice("Lock", "Door Lock", "DoorLock", "DL501-1", 1, "{\"state\":\"off\"}");
        }
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "Front door", 15000);
        assertNotNull("peephole on home", card);
        ICVSSUserInstance icvss = ICVSSUserModule.getInstance().getIcvss();
        assertNotNull(icvss.alarm("E6000001", 3));
        assertNotNull(icvss.ring("E6000001"));
        // the ring, whatever screen is open: the incoming call shows who rings; answering opens the video call
        android.content.Intent ring = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
        assertEquals("com.peldelia.cateye.intent.incall", ring.getAction());
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ring, 0);
        assertNotNull("the manifest names a screen for the ring", target);
        ring.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity call = AppRun.start(ring);
        assertTrue(call instanceof InComingActivity);
        TextView from = call.findViewById(R.id.tv_from);
        assertTrue(AppRun.waitFor(() -> from.getText().toString().contains("[Front door]"), 10000));
        call.findViewById(R.id.btn_video).performClick();
        assertTrue(AppRun.next(call, 5000) instanceof VideoCallActivity);
        assertTrue(call.isFinishing());

        // the peephole home shows the device info read from it and counts the alarm and the ring
        card.performClick();
        Activity home = AppRun.next(main, 5000);
        TextView alarms = home.findViewById(R.id.tv_alarm_count);
        TextView rings = home.findViewById(R.id.tv_record_count);
        assertTrue(AppRun.waitFor(() -> "1".equals(alarms.getText().toString()) && "1".equals(rings.getText().toString()), 10000));
        assertTrue(AppRun.waitFor(() -> "电量:90%".equals(((TextView) home.findViewById(R.id.tv_battery)).getText().toString()), 10000));
        assertEquals("人体侦测已关闭", ((TextView) home.findViewById(R.id.tv_body_sense)).getText().toString());

        // home -> video call: a capture is saved, then listed by the home's captures
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        home.findViewById(R.id.iv_play).performClick();
        Activity watch = AppRun.next(home, 5000);
        CameraRun.createSurface(watch.findViewById(R.id.surface_view));
        assertNotNull("call opened", AppRun.waitFor(() -> CameraRun.field(watch, "sessionId"), 10000));
        watch.findViewById(R.id.btn_capture).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("抓拍成功"), 5000));
        // open the door from the call: no lock is bound to the peephole, so the door locks are offered; its password opens it at the gateway
        watch.findViewById(R.id.btn_doorlock).performClick();
        android.app.Dialog locks = AppRun.waitFor(() -> { android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rv_door_lock) != null ? d : null; }, 5000);
        CameraRun.tapItem(locks.findViewById(R.id.rv_door_lock), 0);
        CameraRun.enter("123456");
        assertTrue("the lock is open", AppRun.waitFor(() -> { synchronized (server.getState()) {
            return "on".equals(standin.HomeData.of(server.getState().gateway("A1B2C3D4E5F6")).devicesOfType("Door Lock").get(0).status.get("state").getAsString()); } }, 10000));
        watch.findViewById(R.id.btn_hangupCall).performClick();
        home.findViewById(R.id.ll_capture).performClick();
        assertNotNull("the capture is listed", firstRow(AppRun.next(home, 5000).findViewById(R.id.rv_msg)));

        home.findViewById(R.id.ll_alarm).performClick();
        Activity alarmList = AppRun.next(home, 5000);
        assertTrue(alarmList instanceof CatEyeAlarmMsgActivity);
        View alarm = firstRow(alarmList.findViewById(R.id.rv_msg));
        assertNotNull("the alarm is listed", alarm);
        alarm.performClick();
        Activity picture = AppRun.next(alarmList, 5000);
        assertTrue(picture instanceof TouchImageActivity);
        ViewPager pager = picture.findViewById(R.id.touch_image_viewpage);
        assertTrue("its picture is downloaded and shown",
                AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, 10000));
        // a video alarm: its play list and slices are downloaded, joined and played
        assertNotNull(icvss.alarm("E6000001", 6));
        // the same screen opened again within 1 s is ignored (BaseTitleActivity), as a double tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        home.findViewById(R.id.ll_alarm).performClick();
        Activity videos = AppRun.next(home, 5000);
        firstRow(videos.findViewById(R.id.rv_msg)).performClick();
        Activity video = AppRun.next(videos, 5000);
        assertTrue(video instanceof PreviewVideoActivity);
        String played = AppRun.waitFor(() -> shadowOf((VideoView) video.findViewById(R.id.vv_preview_video)).getVideoPath(), 15000);
        assertTrue(played, played.endsWith(".ts") && new java.io.File(played).length() > 0 && !video.isFinishing());

        home.findViewById(R.id.ll_record).performClick();
        Activity ringList = AppRun.next(home, 5000);
        assertTrue(ringList instanceof CatEyeRecordMsgActivity);
        RecyclerView records = ringList.findViewById(R.id.rv_msg);
        assertNotNull("the ring is listed", firstRow(records));
        // edit mode, then the ring is chosen (the list is laid out again as the screen would)
        CameraRun.titleConfirm(ringList);
        firstRow(records).performClick();
        ringList.findViewById(R.id.ll_del).performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> ringList.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));
        final int[] left = {-1};
        com.fentezo.baselib.functionmodule.cateye.CatEyeModule.getInstance().getRecordList("E6000001", 0, 0, 1,
                (count, list) -> left[0] = count);
        assertTrue("the cloud forgot it", AppRun.waitFor(() -> left[0] == 0, 5000));
    }

    /**
     * The ring answered by voice before the microphone is allowed: the call screen opens without
     * video and stays while the system asks (the screen paused); once allowed, the call opens.
     */
    @Test
    public void voiceAnswerAsksForTheMicrophone() throws Exception {
        Activity main = CameraRun.toMain();
        assertNotNull("peephole on home", CameraRun.homeCard(main, "Front door", 15000));
        assertNotNull(ICVSSUserModule.getInstance().getIcvss().ring("E6000001"));
        android.content.Intent ring = AppRun.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
        android.content.pm.ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ring, 0);
        ring.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity call = AppRun.start(ring);
        TextView from = call.findViewById(R.id.tv_from);
        assertTrue(AppRun.waitFor(() -> from.getText().toString().contains("[Front door]"), 10000));
        call.findViewById(R.id.btn_voice).performClick();
        Activity voice = AppRun.next(call, 5000);
        assertTrue(voice instanceof VideoCallActivity);
        String mic = android.Manifest.permission.RECORD_AUDIO;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(voice); // the system's prompt
        assertTrue("the call screen waits for the answer", !voice.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(mic);
        voice.onRequestPermissionsResult(3, new String[]{mic}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(voice);
        assertNotNull("call opened", AppRun.waitFor(() -> CameraRun.field(voice, "sessionId"), 10000));
    }

    /** The viewer of a capture, recreated (the phone turned), shows the picture again on its restored page. */
    @Test
    public void captureViewerShowsThePictureAfterRecreation() throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "capture.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        com.peldelia.product.cateye.beans.CaptureImage capture = new com.peldelia.product.cateye.beans.CaptureImage();
        capture.setPath(file.getPath());
        org.robolectric.android.controller.ActivityController<TouchImageActivity> viewer = org.robolectric.Robolectric.buildActivity(TouchImageActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), TouchImageActivity.class).putExtra("imageInfo", capture)).setup();
        android.widget.ImageView page = viewer.get().findViewById(R.id.touch_img);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap());

        viewer.recreate();
        android.widget.ImageView restored = viewer.get().findViewById(R.id.touch_img);
        assertNotNull(((android.graphics.drawable.BitmapDrawable) restored.getDrawable()).getBitmap());
        viewer.pause().stop().destroy();
    }
}
