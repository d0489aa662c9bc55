/*
 * Drives the About screen, reached from the Mine tab, against the server that MineRun.WithServer
 * provides, and checks each action both on screen and in the server's state or received messages.
 * Each test opens About through the about() helper, taps a row, confirms or fills the dialog that
 * row raises, then polls for the result, since replies arrive asynchronously. Fields of the shared
 * gateway record are written under the server state's lock, because the server changes them from
 * its own threads.
 */
package com.peldelia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.uilibs.utils.ActivityManager;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/** Mine tab, About: versions, gateway upgrade, rename, reboot, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends MineRun.WithServer {

    /**
     * The gateway record the tests inspect, fetched in setUp so that assertions read the values
     * the server writes.
     */
    private State.Gateway gw;

    @Before
    public void setUp() throws Exception {
        gw = server.getState().gateway("A1B2C3D4E5F6");
    }

    private Activity about() throws Exception {
        Activity about = MineRun.open(MineRun.toMineTab(), R.id.cl_about);
        // Failing here keeps a navigation problem from showing up later as a failure of the action
        // under test.
        assertTrue(about instanceof AboutActivity);
        return about;
    }

    @Test
    public void showsVersionsAndUpgradesGateway() throws Exception {
        Activity about = about();
        // the home tab asks for a gateway update itself once its data is loaded: offer the firmware after that
        assertTrue(AppRun.waitFor(() -> server.lastReceived("version_mgmt", "request_gw_update") != null, 10000));
        // Locked because the server reads and writes this record from its own threads while the
        // app talks to it.
        synchronized (server.getState()) {
            gw.data.put("gw_update_version", "2.0.0");
        }
        TextView gwVer = about.findViewById(R.id.tv_gw_ver);
        // The installed version is filled in asynchronously, so the label is polled for up to five
        // seconds before the channel line is compared.
        assertTrue(AppRun.waitFor(() -> "1.0.0".equals(gwVer.getText().toString()), 5000));
        assertEquals("coordinator channel: 21", ((TextView) about.findViewById(R.id.tv_coordinator_channel)).getText().toString());

        about.findViewById(R.id.cl_gw_ver).performClick();
        MineRun.confirm(MineRun.dialog(about));

        // reply update_state 1 (downloading), then the gateway reports 2 (updating)
        assertNotNull(MineRun.dialogWith(about, about.getString(R.string.app_gw_on_update)));
        assertEquals("2.0.0", gw.firmwareVersion);
    }

    @Test
    public void upgradeWithoutNewFirmwareSaysLatest() throws Exception {
        Activity about = about();
        // The coordinator row asks the server for a hub update; with no newer image seeded, the
        // reply leads to the already-latest message, and the request itself is checked afterwards.
        about.findViewById(R.id.cl_coordinator).performClick();
        MineRun.confirm(MineRun.dialog(about));
        assertNotNull(MineRun.dialogWith(about, about.getString(R.string.app_is_latest_version)));
        assertNotNull(server.lastReceived("version_mgmt", "request_hub_update"));
    }

    @Test
    public void renamesGateway() throws Exception {
        Activity about = about();
        about.findViewById(R.id.cl_gw_name).performClick();
        // The name is typed with a space, yet both the label and the stored alias are expected as
        // "Flat2", so the test expects the space to be dropped.
        MineRun.enter(MineRun.dialog(about), "Flat 2");

        TextView name = about.findViewById(R.id.tv_gw_name);
        assertTrue(AppRun.waitFor(() -> "Flat2".equals(name.getText().toString()), 10000));
        assertEquals("Flat2", gw.alias);
    }

    @Test
    public void rebootsGatewayAndLeaves() throws Exception {
        Activity about = about();
        about.findViewById(R.id.tv_reboot_gateway).performClick();
        MineRun.confirm(MineRun.dialog(about));

        // the screens above the login screen are closed (the login screen is still in the stack)
        assertTrue(AppRun.waitFor(() -> gw.data.get("reboots") != null && about.isFinishing(), 10000));
        assertEquals(1, gw.data.get("reboots"));
        assertTrue(ActivityManager.getInstance().getCurrentActivity() instanceof LoginActivity);
    }

    @Test
    public void deletesAccountThenLoginFails() throws Exception {
        Activity about = about();
        about.findViewById(R.id.btnUnregister).performClick();
        android.app.Dialog pwd = MineRun.dialog(about);
        MineRun.enter(pwd, "wrong");
        // The wrong password must be refused in the app: no unregister request reaches the server
        // before the right one is typed into the same dialog.
        assertNull(server.lastReceived("app_auth", "user_unreg"));
        MineRun.enter(pwd, "123456");

        assertTrue(AppRun.waitFor(() -> about.isFinishing(), 10000));
        assertTrue(ActivityManager.getInstance().getCurrentActivity() instanceof LoginActivity);
        assertNull(server.getState().account("13800000000"));

        Activity login = AppRun.start(new Intent(about, LoginActivity.class));

        ((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the server has received more than one login request, so the new attempt has
        // reached it.
        AppRun.waitFor(() -> server.lastReceived("app_auth", "user_login") != null
                && server.getReceived("app_auth", "user_login").size() > 1, 10000);
        // A condition that never holds makes this wait run its full 1.5 seconds, giving a
        // successful login time to start a screen; none may have been started.
        AppRun.waitFor(() -> false, 1500);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void showsQrCodeAndClearsCache() throws Exception {
        Activity about = about();
        about.findViewById(R.id.cl_qr_code).performClick();
        assertNotNull(MineRun.next(about, GwQrCodeActivity.class));

        about.findViewById(R.id.cl_cache).performClick();
        MineRun.confirm(MineRun.dialog(about));
        TextView cache = about.findViewById(R.id.tv_cache);
        // After clearing, the size label only has to start with 0, whatever unit follows.
        assertTrue(AppRun.waitFor(() -> cache.getText().toString().startsWith("0"), 5000));
    }

    @Test
    public void setsLanguageAndCloses() throws Exception {
        Activity about = about();
        about.findViewById(R.id.cl_language).performClick();
        MineRun.pick("English");
        assertTrue(AppRun.waitFor(about::isFinishing, 5000));
    }

    @Test
    public void checksAppVersionAtUpdateHost() throws Exception {
        // A local HTTP server on the port the update check uses; it records each requested path,
        // so the test can see the version file was fetched.
        standin.UpdateHttpServer updates = new standin.UpdateHttpServer(standin.UpdateHttpServer.PORT).start();
        try {
            Activity about = about();
            about.findViewById(R.id.cl_soft_ver).performClick();
            MineRun.confirm(MineRun.dialog(about));
            assertNotNull(MineRun.dialogWith(about, "已是最新版本！"));
            assertTrue(updates.requested.contains(standin.UpdateHttpServer.VERSION_PATH));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            updates.stop();
        }
    }
}
