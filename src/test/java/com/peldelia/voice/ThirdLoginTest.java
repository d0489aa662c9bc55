/*
 * Runs the third-party login buttons on LoginActivity against StandInServer, with the QQ user set
 * on Tencent's static openId. A QQ login with an unbound openId sends third_auth_login and opens
 * BindAccountActivity, where a phone and password bind it. After that, the same openId logs
 * straight in to the gateway list. The remaining tests cover refused binds and buttons whose apps
 * are absent, which must send nothing.
 */
package com.peldelia.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.login.BindAccountActivity;
import com.peldelia.login.GatewayListAndOtherDevActivity;
import com.peldelia.login.LoginActivity;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Third-party login (the row is hidden by the code; its buttons still work) and binding the
 * third-party user to an account on BindAccountActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        // The openId is static, so clearing it keeps one test's QQ user from reaching the next
        // test.
        Tencent.setLoginOpenId(null);
        AppRun.stop(server);
    }

    /** The login screen with the agreement ticked. */
    private static Activity login() throws Exception {
        Activity splash = AppRun.startLauncher();
        // The splash shows an agreement dialog, and the login screen only follows once it is
        // agreed to.
        AppRun.waitFor(ShadowDialog::getLatestDialog, 3000).findViewById(R.id.btnAgree).performClick();
        Activity login = AppRun.next(splash, 5000);
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        return login;
    }

    private static Activity bind(Activity bindScreen, String phone, String pwd) {
        ((EditText) bindScreen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) bindScreen.findViewById(R.id.et_pwd)).setText(pwd);
        bindScreen.findViewById(R.id.btn_bind_to_login).performClick();
        return bindScreen;
    }

    @Test
    public void qqLoginBindsAccountThenLogsInDirectly() throws Exception {
        Tencent.setLoginOpenId("QQ-OPENID-1");
        Activity login = login();
        // The third-party row is hidden, yet its buttons are still clicked directly below.
        assertEquals(View.GONE, login.findViewById(R.id.layout_third_login).getVisibility());
        login.findViewById(R.id.iv_login_by_qq).performClick();

        Activity bindScreen = AppRun.next(login, 10000);
        assertTrue(bindScreen instanceof BindAccountActivity);
        // The request must carry type 2 for QQ, with the openId sent as the qq code.
        JsonObject sent = server.lastReceived("third_auth", "third_auth_login");
        assertEquals(2, sent.getAsJsonObject("third_info").get("type").getAsInt());
        assertEquals("QQ-OPENID-1", sent.getAsJsonObject("third_info").getAsJsonObject("qq").get("code").getAsString());

        // bind returns the screen it filled in, so AppRun.next waits for the activity that screen
        // starts.
        Activity gateways = AppRun.next(bind(bindScreen, "13800000000", "123456"), 10000);
        assertTrue(gateways instanceof GatewayListAndOtherDevActivity);
        assertTrue(bindScreen.isFinishing());
        synchronized (server.getState()) {
            // The server keys bindings as type, colon, openId, here "2:QQ-OPENID-1".
            assertEquals("13800000000", server.getState().thirdAccounts.get("2:QQ-OPENID-1"));
        }

        // the bound QQ user logs in at once, to the gateway list
        server.clearReceived();
        // A new login screen started from the bind screen's context, with the QQ user still set.
        Activity again = AppRun.start(new Intent(bindScreen, LoginActivity.class));
        ((CheckBox) again.findViewById(R.id.checkBox)).setChecked(true);
        again.findViewById(R.id.iv_login_by_qq).performClick();
        assertTrue(AppRun.next(again, 10000) instanceof GatewayListAndOtherDevActivity);
        // The bound user goes to the gateway list without any bind request.
        assertNull(server.lastReceived("third_auth", "third_auth_bind"));
    }

    @Test
    public void bindWithWrongPasswordOrPhoneStaysOnBindScreen() throws Exception {
        Tencent.setLoginOpenId("QQ-OPENID-2");
        Activity login = login();
        login.findViewById(R.id.iv_login_by_qq).performClick();
        Activity bindScreen = AppRun.next(login, 10000);

        // A 7-digit phone is rejected before any request is sent.
        bind(bindScreen, "1380000", "123456");
        assertNull("short phone is not sent", server.lastReceived("third_auth", "third_auth_bind"));

        bind(bindScreen, "13800000000", "wrong");
        // A wrong password is sent and refused by the server.
        assertNotNull(server.awaitReceived("third_auth", "third_auth_bind", 5000));
        // A fixed one-second wait gives a wrongly started activity time to appear.
        AppRun.waitFor(() -> false, 1000);
        assertNull(shadowOf(bindScreen).getNextStartedActivity());
        synchronized (server.getState()) {
            // The refused bind stores no binding for this openId.
            assertNull(server.getState().thirdAccounts.get("2:QQ-OPENID-2"));
        }
    }

    @Test
    public void loginButtonsWithoutTheirAppsSendNothing() throws Exception {
        Activity login = login();
        login.findViewById(R.id.iv_login_by_wechat).performClick();
        // WeChat is checked for on the device and reported with a toast before anything is sent.
        assertEquals("未安装微信", AppRun.waitFor(ShadowToast::getTextOfLatestToast, 3000));
        login.findViewById(R.id.iv_login_by_alipay).performClick(); // no Alipay app: the SDK gives no auth code
        login.findViewById(R.id.iv_login_by_qq).performClick();   // no QQ user given: the SDK answers an error
        AppRun.waitFor(() -> false, 2000);
        assertNull(server.lastReceived("third_auth", "third_auth_login"));
        // None of the three buttons may send a login or leave the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
