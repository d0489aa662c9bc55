/*
 * Robolectric tests of the first run's privacy dialog on the launcher screen. Each test gets a
 * fresh server with demo data and cleared settings from AppRun.startServer, and AppRun.stop tears
 * the app and server down afterwards. Agreeing must lead to the login screen and a server
 * connection; declining must finish the splash and start nothing.
 */
package com.peldelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    @Test
    public void firstRunAgreedReachesLogin() throws Exception {
        Activity splash = AppRun.startLauncher();
        assertTrue(splash instanceof SplashActivity);
        Dialog privacy = AppRun.waitFor(ShadowDialog::getLatestDialog, 3000);
        assertNotNull("privacy dialog shown", privacy);

        privacy.findViewById(R.id.btnAgree).performClick();

        Activity login = AppRun.next(splash, 5000);
        assertTrue(login instanceof LoginActivity);
        assertTrue(splash.isFinishing());
        // startServer cleared userInfo, so this reads true unless agreeing stored false for
        // isFirst.
        assertFalse(SPUtils.getSp("userInfo").getBoolean("isFirst", true));
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        // the app connected to the server its server_info setting names
        assertTrue(AppRun.waitFor(() -> server.connectionCount() > 0, 10000));
    }

    @Test
    public void firstRunDeclinedFinishes() throws Exception {
        Activity splash = AppRun.startLauncher();
        Dialog privacy = AppRun.waitFor(ShadowDialog::getLatestDialog, 3000);

        privacy.findViewById(R.id.btnDisagree).performClick();

        assertTrue(splash.isFinishing());
        // The condition is never met, so this just runs the main looper for about 1.5 s, letting
        // any delayed start or connection happen before the checks that follow.
        AppRun.waitFor(() -> false, 1500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        // After a decline the app must not have opened any connection to the server.
        assertEquals(0, server.connectionCount());
    }
}
