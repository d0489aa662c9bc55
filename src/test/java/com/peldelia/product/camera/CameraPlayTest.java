package com.peldelia.product.camera;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SegmentTabLayout;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.camera.cache.LocalMediaActivity;
import com.peldelia.product.camera.cache.SDCardMediaActivity;
import com.peldelia.product.camera.control.CameraPlayActivity;

import android.app.Dialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Home camera card: live video, local recording and media; SD card playback. */
@RunWith(RobolectricTestRunner.class)
public class CameraPlayTest {

    private StandInServer server;
    private Activity play;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        CameraRun.seedCamera(server, 1, CameraRun.UID, "Door cam", -1);
    }

    @After
    public void tearDown() {
        if (play != null) {
            play.finish();
        }
        AppRun.stop(server);
    }

    /** Home camera card, cloud icon: the SD card's recordings are listed by day; tapping one plays it. */
    @Test
    public void playBackSdCard() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "在线", 15000);
        assertNotNull("camera card online", card);
        card.findViewById(R.id.iv_storage_cloud).performClick();
        play = AppRun.next(main, 5000);
        assertTrue(play instanceof SDCardMediaActivity);

        RecyclerView files = play.findViewById(R.id.rv_video);
        View row = AppRun.waitFor(() -> {
            CameraRun.layOut(files);
            for (int i = 0; i < files.getChildCount(); i++) {
                if (CameraRun.texts(files.getChildAt(i)).contains("09:15:00")) {
                    return files.getChildAt(i);
                }
            }
            return null;
        }, 15000);
        assertNotNull("recordings listed: " + CameraRun.texts(files), row);
        // the three recordings of the simulated card, under their two days
        String listed = CameraRun.texts(files);
        assertTrue(listed, listed.contains("2024-01-05") && listed.contains("12:00:00") && listed.contains("08:30:00"));

        // the list's (modal) query dialog closes first: a pending dismiss would close the video's loading dialog, the same one
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue("query done", AppRun.waitFor(() -> progress == null || !progress.isShowing(), 5000));
        row.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("video loading", loading != null && loading.isShowing());
        assertTrue("first frame dismisses the loading", AppRun.waitFor(() -> !loading.isShowing(), 10000));
    }

    /**
     * Home lists the gateway's camera and connects it; tapping the card plays it live. A local
     * recording, started and stopped from the play screen, is then listed by the card's local
     * media; listen and talk in between.
     */
    @Test
    public void watchLiveRecordAndBrowseLocal() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "在线", 15000);
        assertNotNull("camera card online", card);
        card.performClick();
        play = AppRun.next(main, 5000);
        assertTrue(play instanceof CameraPlayActivity);
        assertTrue("frames arrive", AppRun.waitFor(() -> CameraRun.field(play, "hasPlay"), 10000));

        play.findViewById(R.id.iv_record).performClick();
        AppRun.waitFor(() -> false, 1500);
        play.findViewById(R.id.iv_record).performClick();
        assertTrue(AppRun.waitFor(() -> "录像结束！".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // listen and talk: talking stops listening, and the other way round
        View listen = play.findViewById(R.id.iv_listen);
        View speak = play.findViewById(R.id.iv_speak);
        listen.performClick();
        assertTrue(listen.isSelected());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speak.performClick();
        assertTrue(speak.isSelected() && !listen.isSelected());
        AppRun.waitFor(() -> false, 500);
        listen.performClick();
        assertTrue(listen.isSelected() && !speak.isSelected());
        play.onBackPressed();
        assertTrue(play.isFinishing());

        card = CameraRun.homeCard(main, "在线", 5000);
        card.findViewById(R.id.iv_storage_local).performClick();
        Activity local = AppRun.next(main, 5000);
        assertTrue(local instanceof LocalMediaActivity);
        RecyclerView media = local.findViewById(R.id.rv_media);
        assertTrue("the recording is listed", AppRun.waitFor(() -> {
            CameraRun.layOut(media);
            return media.getChildCount() > 0;
        }, 10000));
    }

    /**
     * The camera reports motion: the notice drops down over whichever screen is open (home, then
     * the play screen). The play screen's settings: the motion alarm is shown, switched, and read
     * back from the camera.
     */
    @Test
    public void motionAlarmNoticeAndSwitch() throws Exception {
        Activity main = CameraRun.toMain();
        assertNotNull("camera card online", CameraRun.homeCard(main, "在线", 15000));
        String notice = "摄像机发生移动侦测报警！";
        // the native library reports on its own thread
        new Thread(() -> CameraRun.bridge.AlarmNotify(CameraRun.UID, 1)).start();
        assertTrue(AppRun.waitFor(() -> CameraRun.texts(main.getWindow().getDecorView()).contains(notice), 5000));
        // the home list may have been redrawn meanwhile: tap the card it shows now
        CameraRun.homeCard(main, "在线", 15000).performClick();
        play = AppRun.next(main, 5000);
        new Thread(() -> CameraRun.bridge.AlarmNotify(CameraRun.UID, 1)).start();
        assertTrue(AppRun.waitFor(() -> CameraRun.texts(play.getWindow().getDecorView()).contains(notice), 5000));

        CameraRun.titleConfirm(play);
        SegmentTabLayout motion = play.findViewById(R.id.seg_motion);
        // the camera's setting arrives (the tab is set from it), then the other tab is chosen
        AppRun.waitFor(() -> CameraRun.field(com.fentezo.bwcamera.CameraCallBack.getInstance(), "motionAlarmStatusListener") == null, 10000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int shown = motion.getCurrentTab();
        int wanted = 1 - shown;
        ((ViewGroup) motion.getChildAt(0)).getChildAt(wanted).performClick();
        assertTrue("set", AppRun.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d == null || !d.isShowing();
        }, 10000));

        // the play screen opened again reads the camera's setting
        play.onBackPressed();
        CameraRun.homeCard(main, "在线", 5000).performClick();
        play = AppRun.next(main, 5000);
        CameraRun.titleConfirm(play);
        SegmentTabLayout again = play.findViewById(R.id.seg_motion);
        assertTrue(AppRun.waitFor(() -> again.getCurrentTab() == wanted, 10000));
    }
}
