/*
 * Robolectric tests of account registration and password reset against a fresh StandInServer. Both
 * forms are filled through fillForm, which requests an SMS code, checks its type, waits for the
 * send button to lock, types the code and passwords, and commits. A new account then logs in from
 * the login screen with its fields already filled. A wrong code or a known phone is refused, and
 * after a reset the old password fails while the new one works.
 */
package com.peldelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.register.ForgetPwdActivity;
import com.peldelia.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Register a new account with a code, reset a forgotten password with a code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /** Fills the register or reset form: phone, code requested and typed, password twice; commits. */
    private void fillForm(Activity form, String phone, String code, String pwd, String msgType) throws Exception {
        Steps.type(form, R.id.et_phone, phone);
        form.findViewById(R.id.btn_get_verify_code).performClick();
        JsonObject sent = server.awaitReceived("app_auth", "send_sms_code", 10000);
        // msgType is the sms type as a string: "1" for register and "4" for reset in these tests.
        assertEquals(msgType, sent.getAsJsonObject("sms").get("type").getAsString());
        // The disabled button marks the start of the cooldown. The result is not checked, so after
        // 5 s the form is filled either way.
        AppRun.waitFor(() -> !form.findViewById(R.id.btn_get_verify_code).isEnabled(), 5000);
        // The tests pass 123456 as an accepted code and 000000 as one the server refuses.
        Steps.type(form, R.id.et_verify_code, code);
        Steps.type(form, R.id.et_pwd, pwd);
        Steps.type(form, R.id.et_confirm_pwd, pwd);
        form.findViewById(R.id.btn_commit).performClick();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        LoginActivity login = Steps.toLogin();
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.tv_register).performClick();
        Activity register = AppRun.next(login, 3000);
        assertTrue(register instanceof RegisterActivity);

        // The phone is not yet known to the server, so the registration can succeed and create the
        // account.
        fillForm(register, "13900000001", "123456", "abc123", "1");
        assertNotNull(Steps.dialogWith("注册成功", 10000));
        assertNotNull(server.getState().account("13900000001"));
        Steps.clickInDialog("确定");
        assertTrue(register.isFinishing());

        // the login screen now holds the new account and its password
        assertEquals("13900000001", ((android.widget.EditText) login.findViewById(R.id.et_account)).getText().toString());
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.next(login, 10000) instanceof GatewayListAndOtherDevActivity);
        // The login sends the password chosen at registration.
        assertEquals("abc123", server.lastReceived("app_auth", "user_login").getAsJsonObject("user").get("user_pwd").getAsString());
    }

    @Test
    public void registerRefusesAWrongCodeAndAKnownPhone() throws Exception {
        LoginActivity login = Steps.toLogin();
        ((android.widget.CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.tv_register).performClick();
        Activity register = AppRun.next(login, 3000);
        fillForm(register, "13900000002", "000000", "abc123", "1");
        assertNotNull(Steps.dialogWith("verify code invalid", 10000));
        // A refused code creates no account.
        assertEquals(null, server.getState().account("13900000002"));

        server.clearReceived();
        Steps.type(register, R.id.et_phone, "13800000000");
        register.findViewById(R.id.btn_get_verify_code).performClick(); // only the screen's cooldown blocks it
        // The seeded account's phone is refused at the code request itself, before any form is
        // committed.
        assertNotNull(Steps.dialogWith("phone registered", 10000));
    }

    @Test
    public void resetPasswordThenOldFailsAndNewWorks() throws Exception {
        LoginActivity login = Steps.toLogin();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Activity reset = AppRun.next(login, 3000);
        assertTrue(reset instanceof ForgetPwdActivity);

        fillForm(reset, "13800000000", "123456", "abc789", "4");
        assertNotNull(Steps.dialogWith("密码重置成功", 10000));
        Steps.clickInDialog("确定");
        assertTrue(reset.isFinishing());

        Steps.loginWith(login, "13800000000", "123456");
        // After the reset the old password is refused, and its error dialog must be dismissed
        // before the next attempt.
        assertNotNull(Steps.dialogWith("wrong password", 10000));
        Steps.clickInDialog("确定");
        Steps.loginWith(login, "13800000000", "abc789");
        assertTrue(AppRun.next(login, 10000) instanceof GatewayListAndOtherDevActivity);
    }
}
