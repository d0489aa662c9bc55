/*
 * Robolectric tests drive the app against a StandInServer that is started before each test and
 * stopped after it. They cover the hidden project-debug path from the login screen, through a UDP
 * gateway search, to the main screen. They also open the debug gateway list directly and run the
 * start-up update check, which an UpdateHttpServer answers. setUp and tearDown stop the static
 * BwGatewayScanner, and setUp also clears the update info held by the AppUpdateHelper singleton,
 * so a scan or an earlier check cannot carry over from one test to the next.
 */
package com.peldelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.SPUtils;
import com.peldelia.AppRun;
import com.peldelia.MainActivity;
import com.peldelia.R;
import com.peldelia.debug.DebugGatewayListActivity;
import com.peldelia.debug.DebugLoginActivity;
import com.peldelia.debug.DebugSearchGatewayActivity;
import com.peldelia.update.AppUpdateHelper;
import com.peldelia.update.AppUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;
import standin.UpdateHttpServer;

/** The hidden debug path; the update check at start, the update dialog, the apk download. */
@RunWith(RobolectricTestRunner.class)
public class DebugAndUpdateTest {

    /**
     * Seeded by each test and queried afterwards for the messages the app sent to it.
     */
    private StandInServer server;
    private UpdateHttpServer updates;

    @Before
    public void setUp() throws Exception {
        BwGatewayScanner.stopScan(); // no LAN scan left running by an earlier test
        server = AppRun.startServer();
        // With the singleton's update info cleared, a non-null value later can only come from this
        // test's check, and sameVersionShowsNoDialog can assert that it stays null.
        AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        // all-files access granted (Android 11+ storage), as the debug main screen and the download ask for it
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // the app's external files lie inside external storage, as on a device (the apk is shared from there)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                app.getExternalFilesDir(null).toPath().getParent().getParent().getParent().getParent());
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        BwGatewayScanner.stopScan();
        // Only the update tests create this server, so it is null in the other tests.
        if (updates != null) {
            updates.stop();
        }
        AppRun.stop(server);
    }

    @Test
    public void debugPathLogsInToAGatewayFoundOnTheLan() throws Exception {
        server.getState().gateway("A1B2C3D4E5F6").password = "<USER_PASSWORD>"; // the gateway's debug user password
        LoginActivity login = Steps.toLogin();
        login.findViewById(R.id.tv_login_by_code).performClick();
        // After switching to code login, eight taps on the vDebug view are expected to open the
        // debug login screen.
        for (int i = 0; i < 8; i++) {
            login.findViewById(R.id.vDebug).performClick();
        }
        Activity debugLogin = AppRun.next(login, 3000);
        assertTrue(debugLogin instanceof DebugLoginActivity);
        // The debug flag is kept in the userInfo preferences, which is why the restart at the end
        // of this test lands on the debug login again.
        assertTrue(SPUtils.getSp("userInfo").getBoolean("isProjectDebug", false));
        Steps.type(debugLogin, R.id.et_pwd, "wrong");
        debugLogin.findViewById(R.id.btn_check).performClick();
        // A wrong debug password must not start any screen.
        assertNull(shadowOf(debugLogin).getNextStartedActivity());
        Steps.type(debugLogin, R.id.et_pwd, "<PROJECT_DEBUG_PASSWORD>");
        debugLogin.findViewById(R.id.btn_check).performClick();
        Activity search = AppRun.next(debugLogin, 3000);
        assertTrue(search instanceof DebugSearchGatewayActivity);

        RecyclerView found = search.findViewById(R.id.rv_gateway);
        // Each round re-sends the gateway announcement to loopback port 7102. When the app's scan
        // has ended with an empty list, the round starts a new scan, so a missed datagram only
        // costs time within the 15 s limit.
        assertTrue("found over UDP", AppRun.waitFor(() -> {
            try {
                server.announceGateways("127.0.0.1", 7102);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            if (!BwGatewayScanner.isScanning() && found.getChildCount() == 0) {
                Steps.titleRow(search, true).getChildAt(0).performClick(); // search again
            }
            return found.getChildCount() > 0;
        }, 15000));
        // The supplier always returns false, so this is a plain 300 ms pause that lets the list
        // lay out before its first row is tapped.
        AppRun.waitFor(() -> false, 300);
        found.getChildAt(0).performClick();
        Activity main = AppRun.next(search, 15000);
        assertTrue(main instanceof MainActivity);
        // The LAN login must carry the debug user password that was set on the gateway at the top
        // of this test.
        assertEquals("<USER_PASSWORD>", server.lastReceived("user_mgmt", "user_login").getAsJsonObject("user").get("user_pwd").getAsString());

        // the next start goes straight to the debug login
        Activity splash = AppRun.startLauncher();
        assertTrue(AppRun.next(splash, 5000) instanceof DebugLoginActivity);
    }

    @Test
    public void debugGatewayListShowsTheAccountsGateways() throws Exception {
        // The returned screen only serves as the context for the explicit intent below.
        Activity gateways = AppRun.toGatewayList();
        // reached only through its ARouter route, which nothing navigates to
        Activity debugList = AppRun.start(new Intent(gateways, DebugGatewayListActivity.class));
        RecyclerView list = debugList.findViewById(R.id.rv_gateway);
        // Home is the seeded gateway's name, the same one the other gateway list tests look for.
        assertTrue(AppRun.waitFor(() -> Steps.texts(list).contains("Home"), 10000));
    }

    @Test
    public void newerVersionAtStartOpensTheDialogAndDownloadsTheApk() throws Exception {
        // Version code 99 is served as newer than the app, and its name 9.9.9 is expected in the
        // dialog title further down.
        updates = new UpdateHttpServer(UpdateHttpServer.PORT).start();
        updates.versionCode = 99;
        updates.versionName = "9.9.9";
        Application app = RuntimeEnvironment.getApplication();

        Activity splash = AppRun.startLauncher();
        // The first dialog at start carries an agree button; tapping it lets the splash go on to
        // the update check.
        AppRun.waitFor(ShadowDialog::getLatestDialog, 3000).findViewById(R.id.btnAgree).performClick();
        // the answer arrives before the splash's 1 s wait ends (the main looper is not run meanwhile)
        for (int i = 0; i < 100 && AppUpdateHelper.getInstance().getAppUpdateInfo() == null; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The first request the update server saw must be the version query.
        assertEquals(UpdateHttpServer.VERSION_PATH, updates.requested.get(0));
        Activity login = AppRun.next(splash, 5000);
        assertNotNull(Steps.dialogWith("版本更新-9.9.9", 5000));

        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
        // Started services are queued in order; the loop skips them until it reaches
        // AppUpdateService, and ends with null if that service never started.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !AppUpdateService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService(); // other services the app started
        }
        assertNotNull("the update service started", start);
        // The md5 handed to the service must equal the one the update server computes for its apk.
        assertEquals(updates.md5(), start.getStringExtra("md5"));
        // Robolectric does not run a started service by itself, so the test builds
        // AppUpdateService from the captured intent and delivers one start command.
        Robolectric.buildService(AppUpdateService.class, start).create().startCommand(0, 1);
        // Once the download ends, an ACTION_VIEW activity for the installer is expected; it is
        // polled for up to 10 s.
        Intent install = AppRun.waitFor(() -> shadowOf(app).getNextStartedActivity(), 10000);
        assertNotNull("the installer is asked to open the apk", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(updates.requested.contains(UpdateHttpServer.APK_PATH));
        assertTrue(login instanceof LoginActivity);
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        updates = new UpdateHttpServer(UpdateHttpServer.PORT).start();
        // Version code 1 is not newer, so no update info may be stored and no dialog may appear.
        updates.versionCode = 1;
        Activity splash = AppRun.startLauncher();
        AppRun.waitFor(ShadowDialog::getLatestDialog, 3000).findViewById(R.id.btnAgree).performClick();
        // This waits up to about 5 s for the version request, then 300 ms more for its answer to
        // be handled.
        for (int i = 0; i < 100 && updates.requested.isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        AppRun.next(splash, 5000);
        AppRun.waitFor(() -> false, 1000);
        assertNull(AppUpdateHelper.getInstance().getAppUpdateInfo());
        assertNull(Steps.dialogWith("版本更新", 500));
    }
}
