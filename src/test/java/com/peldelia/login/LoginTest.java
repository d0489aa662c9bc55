/*
 * Robolectric tests of the login screen against a StandInServer that is started before and stopped
 * after each test. They cover the agreement pages, password login with a wrong and then a right
 * password, SMS-code login, login by stored token on the next start, pointing the app at a second
 * server, and the log switch. Each outcome is checked on both sides: the screen the app moves to,
 * and the messages and state on the server or the values kept through SPUtils.
 */
package com.peldelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.fentezo.baselib.utils.SPUtils;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Agreement pages, password and SMS login, token login, server setting, log setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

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
    public void agreementPagesOpenFromLogin() throws Exception {
        LoginActivity login = Steps.toLogin();
        login.findViewById(R.id.tv_user_agreement).performClick();
        Activity page = AppRun.next(login, 3000);
        assertTrue(page instanceof WebViewActivity);
        // The page opened is a WebViewActivity whose last loaded URL ends with the agreement's
        // file name.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("user-agreement.html"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100)); // past the screen's 1 s double-start guard
        login.findViewById(R.id.tv_privacy).performClick();
        page = AppRun.next(login, 3000);
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("privacy-policy.html"));
    }

    @Test
    public void passwordLoginRefusedThenAccepted() throws Exception {
        LoginActivity login = Steps.toLogin();
        Steps.type(login, R.id.et_account, "13800000000");
        Steps.type(login, R.id.et_pwd, "wrong1");
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password brings up an error dialog and leaves the app on the login screen.
        assertNotNull(Steps.dialogWith("wrong password", 10000));

        Steps.type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        Activity gateways = AppRun.next(login, 10000);
        assertTrue(gateways instanceof GatewayListAndOtherDevActivity);
        // The token the server issued to the account must be the one the app stored as
        // remote_token.
        String token = server.getState().account("13800000000").token;
        assertEquals(token, SPUtils.getSp("userInfo").getString("remote_token", null));
        assertEquals("13800000000", SPUtils.getSp("userInfo").getString("userTel", null));
    }

    @Test
    public void smsCodeLoginRefusesAWrongCode() throws Exception {
        // The server is told which code to issue, so the test knows the right code without any
        // SMS.
        server.getState().nextSmsCode = "654321";
        LoginActivity login = Steps.toLogin();
        login.findViewById(R.id.tv_login_by_code).performClick();
        Steps.type(login, R.id.et_phone, "13800000000");
        login.findViewById(R.id.tv_get_code).performClick();
        JsonObject sent = server.awaitReceived("app_auth", "send_sms_code", 10000);
        // Login requests the code with sms type 2, while RegisterTest sees 1 for register and 4
        // for reset.
        assertEquals(2, sent.getAsJsonObject("sms").get("type").getAsInt());
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        Steps.type(login, R.id.et_code, "111111");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(Steps.dialogWith("verify code invalid", 10000));

        AppRun.waitFor(() -> false, 1000); // the tip dialog up; the code sent stays valid
        Steps.type(login, R.id.et_code, "654321");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.next(login, 10000) instanceof GatewayListAndOtherDevActivity);
    }

    @Test
    public void tokenLoginAtTheNextStart() throws Exception {
        // A first login stores the token, and clearReceived then keeps only the restart's
        // messages.
        AppRun.toGatewayList();
        String token = server.getState().account("13800000000").token;
        server.clearReceived();

        Activity splash = AppRun.startLauncher();  // privacy already agreed: no dialog
        Activity login = AppRun.next(splash, 5000);
        Activity gateways = AppRun.next(login, 5000);
        assertTrue(gateways instanceof GatewayListAndOtherDevActivity);
        JsonObject sent = server.awaitReceived("app_auth", "token_login", 10000);
        assertEquals(token, sent.get("token").getAsString());
        androidx.recyclerview.widget.RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        // After the token login the list must fill from the server.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 0, 10000));
        assertTrue(Steps.texts(list).contains("Home"));
    }

    @Test
    public void serverSettingPointsTheAppAtAnotherServer() throws Exception {
        // start(0) lets the system pick a free port, which is read back with getPort.
        StandInServer other = new StandInServer().seedDemo().start(0);
        try {
            LoginActivity login = Steps.toLogin();
            // Long-pressing this view opens the server address dialog.
            login.findViewById(R.id.long_press_view).performLongClick();
            android.app.Dialog d = AppRun.waitFor(org.robolectric.shadows.ShadowDialog::getLatestDialog, 3000);
            ((android.widget.EditText) d.findViewById(R.id.et_server_host)).setText("127.0.0.1");
            ((android.widget.EditText) d.findViewById(R.id.et_server_port)).setText(String.valueOf(other.getPort()));
            d.findViewById(R.id.btn_confirm).performClick();

            // The app must connect to the new address, store its port under server_info, and send
            // the next login there.
            assertTrue(AppRun.waitFor(() -> other.connectionCount() > 0, 10000));
            assertEquals(other.getPort(), SPUtils.getSp("server_info").getInt("port", 0));
            Steps.type(login, R.id.et_account, "13800000000");
            Steps.type(login, R.id.et_pwd, "123456");
            ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
            login.findViewById(R.id.btn_login).performClick();
            assertNotNull(other.awaitReceived("app_auth", "user_login", 10000));
        } finally {
            other.stop();
        }
    }

    @Test
    public void logSettingsAreStored() throws Exception {
        LoginActivity login = Steps.toLogin();
        login.findViewById(R.id.long_press_view_log).performLongClick();
        Activity settings = AppRun.next(login, 3000);
        ((Switch) settings.findViewById(R.id.switch_log_print)).setChecked(true);
        // Turning log printing on is written at once to the BwLogController preferences.
        assertTrue(SPUtils.getSp("BwLogController").getBoolean("logPrint", false));
        settings.finish();
    }
}
