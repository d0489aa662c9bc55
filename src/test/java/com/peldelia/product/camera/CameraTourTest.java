package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
    }

    /**
     * A snapshot of the live video is saved; on the tour panel an empty preset slot stores the
     * camera's position with a picture of it, which shows in the slot until it is deleted.
     */
    @Test
    public void snapshotAndPresets() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "在线", 15000);
        assertNotNull("camera card online", card);
        card.performClick();
        play = AppRun.next(main, 5000);
        assertTrue("frames arrive", AppRun.waitFor(() -> CameraRun.field(play, "hasPlay"), 10000));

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

        delete.performClick();
        CameraRun.confirmTip();
        assertTrue(AppRun.waitFor(() -> delete.getVisibility() == View.GONE && slot.getTag() == null, 10000));
    }
}
