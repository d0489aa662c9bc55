package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import vstc2.nativecaller.NativeCaller;

/**
 * The play screen's snapshot and presets, which save pictures of the live frames (native graphics:
 * the default ones copy no pixels into a bitmap).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTourTest {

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
        NativeCaller.resetCamera(CameraRun.UID);
    }

    /**
     * Pan and tilt by a fling; a snapshot of the live video is saved; on the tour panel an empty
     * preset slot stores the camera's position with a picture of it, which shows in the slot until
     * it is deleted; then the cruise.
     */
    @Test
    public void panTiltSnapshotPresetsAndCruise() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "在线", 15000);
        assertNotNull("camera card online", card);
        card.performClick();
        play = AppRun.next(main, 5000);
        assertTrue("frames arrive", AppRun.waitFor(() -> CameraRun.field(play, "hasPlay"), 10000));
        // pan and tilt: a fling on the live video moves the camera (right to left: command 6)
        View video = play.findViewById(R.id.surface_view);
        long t = android.os.SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 400, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 400, 0));
        assertTrue(AppRun.waitFor(() -> NativeCaller.lastPtzCommand(CameraRun.UID) == 6, 5000));

        play.findViewById(R.id.iv_capture).performClick();
        assertTrue(AppRun.waitFor(() -> "拍照成功！".equals(ShadowToast.getTextOfLatestToast()), 5000));

        play.findViewById(R.id.iv_tour).performClick();
        View slot = play.findViewById(R.id.iv_preset_1);
        View delete = play.findViewById(R.id.iv_del_preset1);
        assertEquals(View.GONE, delete.getVisibility());
        slot.performClick();
        CameraRun.confirmTip();
        assertTrue("preset stored with its picture", AppRun.waitFor(() -> delete.getVisibility() == View.VISIBLE, 10000));
        assertEquals("hasValue", slot.getTag());
        slot.performClick();
        assertTrue("a stored preset is gone to", AppRun.waitFor(() -> NativeCaller.lastPtzCommand(CameraRun.UID) == 31, 5000));

        delete.performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> delete.getVisibility() == View.GONE && slot.getTag() == null, 10000));

        // cruise: the tour panel starts and stops the vertical and horizontal cruise, its stop button ends both
        int[][] steps = {{R.id.iv_tour_vertical, 26}, {R.id.iv_tour_vertical, 27}, {R.id.iv_tour_horizontal, 28}, {R.id.iv_tour_stop, 29}};
        for (int[] step : steps) {
            play.findViewById(step[0]).performClick();
            assertTrue("command " + step[1], AppRun.waitFor(() -> NativeCaller.lastPtzCommand(CameraRun.UID) == step[1], 5000));
        }
    }
}
