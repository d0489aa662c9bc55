package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    /**
     * Home lists the gateway's camera and connects it; tapping the card plays it live. A local
     * recording, started and stopped from the play screen, is then listed by the card's local media.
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

    /** The play screen's settings: the camera's motion alarm is shown, switched, and read back from the camera. */
    @Test
    public void switchMotionAlarm() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "在线", 15000);
        assertNotNull("camera card online", card);
        card.performClick();
        play = AppRun.next(main, 5000);
        CameraRun.titleConfirm(play);
        SegmentTabLayout motion = play.findViewById(R.id.seg_motion);
        // the camera's setting arrives (the tab is set from it), then the other tab is chosen
        AppRun.waitFor(() -> false, 2000);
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
