/*
 * Drives the app's start screens end to end under Robolectric, against the test server inherited
 * from OldRun.WithServer. Each test reaches the login screen or the main screen through OldRun,
 * taps views, and then checks the next started activity, the latest toast, and what the server
 * received or stored. AppRun.next hands control from a screen to the screen it started.
 * OldRun.back delivers a finished screen's result to its caller, so screens are visited in the
 * order the app opens them. Two private helpers read activity fields by reflection, and tab finds
 * main-screen fragments by their class-name tag.
 */
package com.peldelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.fragment.HomePageFragment;
import com.peldelia.fragment.MessageFragment;
import com.peldelia.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older version's start: guide, welcome, login, register (with the agreement), reset password, gateways, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest extends OldRun.WithServer {

    @Test
    public void guideLoginGatewaysMainTabs() throws Exception {
        Activity login = OldRun.toLogin();
        assertTrue(login instanceof LoginActivity);
        OldRun.login(login, OldRun.PHONE, OldRun.PWD);
        // AppRun.next returns the activity that login started; 30 s leaves room for the login
        // exchange with the server.
        Activity gateways = AppRun.next(login, 30000);
        assertTrue(gateways instanceof GatewayActivity);
        ListView list = gateways.findViewById(R.id.old_gw_list);
        // The list fills asynchronously, so its count is polled before row 0 is inflated; the
        // first gateway row must read Home.
        AppRun.waitFor(() -> list.getAdapter().getCount() > 0, 30000);
        assertEquals("Home", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText());

        // Choosing the gateway by OldRun.SN opens the main screen. The room query is polled for
        // separately from user_login because it can arrive after the main screen is up.
        OldRun.tapGateway(list, OldRun.SN);
        FragmentActivity main = (FragmentActivity) AppRun.next(gateways, 40000);
        assertTrue(main instanceof MainActivity);
        assertNotNull(server.lastReceived("user_mgmt", "user_login"));
        assertTrue(AppRun.waitFor(() -> server.lastReceived("room_mgmt", "room_query") != null, 20000));
        // Tabs are found by a tag equal to their class name, so the home tab must be attached with
        // that tag and be the one shown first.
        assertTrue(tab(main, HomePageFragment.class).isVisible());

        // Each tab click is followed by a wait, since the fragment may not be added or shown until
        // the click is processed; the newly shown tab replaces the previous one as visible.
        main.findViewById(R.id.home_msg).performClick();
        AppRun.waitFor(() -> tab(main, MessageFragment.class) != null && tab(main, MessageFragment.class).isVisible(), 5000);
        assertTrue(tab(main, MessageFragment.class).isVisible());
        assertFalse(tab(main, HomePageFragment.class).isVisible());
        main.findViewById(R.id.home_mine).performClick();
        AppRun.waitFor(() -> tab(main, MineFragment.class) != null && tab(main, MineFragment.class).isVisible(), 5000);
        assertTrue(tab(main, MineFragment.class).isVisible());
        // the account administers the gateway: settings and about
        ListView options = tab(main, MineFragment.class).getView().findViewById(R.id.mineoptions);
        assertEquals(2, options.getAdapter().getCount());
    }

    @Test
    public void wrongPasswordStaysOnLogin() throws Exception {
        // A wrong password must produce the password-error toast and start nothing; a null from
        // getNextStartedActivity shows that login did not move on.
        Activity login = OldRun.toLogin();
        OldRun.login(login, OldRun.PHONE, "999999");
        String expected = login.getString(R.string.login_err_passwd_error);
        assertTrue(AppRun.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void cloudUnreachableShowsStoredGatewaysOnly() throws Exception {
        Activity login = OldRun.toLogin();
        // Stopping the server before login forces the offline path. The gateway screen still
        // opens, flagged with isOutTime, after the remote-connection-failure toast, and its empty
        // view is visible.
        server.stop();
        OldRun.login(login, OldRun.PHONE, OldRun.PWD);
        Activity gateways = AppRun.next(login, 15000);
        assertTrue(gateways instanceof GatewayActivity);
        assertTrue(gateways.getIntent().getBooleanExtra("isOutTime", false));
        assertEquals(login.getString(R.string.toast_remote_connect_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.VISIBLE, gateways.findViewById(R.id.old_gw_empty).getVisibility());
    }

    @Test
    public void registerWithCodeAndAgreement() throws Exception {
        Activity login = OldRun.toLogin();
        OldRun.tap(login.findViewById(R.id.user_register_btn));
        Activity register = AppRun.next(login, 5000);
        assertTrue(register instanceof RegisterActivity);
        // A number other than OldRun.PHONE is registered, and afterwards its stored password on
        // the server must equal the one typed.
        String phone = "13900000001";
        requestCode(register, phone);
        ((EditText) register.findViewById(R.id.password)).setText("abc123");
        ((EditText) register.findViewById(R.id.confirm_password)).setText("abc123");

        // the agreement screen: agree returns 111 / isAgree, which ticks the box
        OldRun.tap(register.findViewById(R.id.agreement_txt));
        Activity agreement = AppRun.next(register, 5000);
        assertTrue(agreement instanceof AgreementActivity);
        OldRun.tap(agreement.findViewById(R.id.agree_btn));
        assertTrue(agreement.isFinishing());
        assertEquals(111, shadowOf(agreement).getResultCode());
        // OldRun.back hands the agreement's result to the register screen; the checkbox is checked
        // here, before registering, to show that the result reached it.
        OldRun.back(agreement, register);
        assertTrue(((android.widget.CheckBox) register.findViewById(R.id.agreement_checkBox1)).isChecked());

        // Success is detected first by the toast, then by the account the server stored, then by
        // the register screen finishing.
        OldRun.tap(register.findViewById(R.id.btn_register));
        String done = register.getString(R.string.toast_regist_success);
        assertTrue(AppRun.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("abc123", server.getState().account(phone).password);
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgetPasswordResetsItThenLogsIn() throws Exception {
        Activity login = OldRun.toLogin();
        OldRun.tap(login.findViewById(R.id.forget_passwd_btn));
        Activity forget = AppRun.next(login, 5000);
        assertTrue(forget instanceof ForgetPwdActivity);
        requestCode(forget, OldRun.PHONE);
        // The reset flow's code request must carry sms type "4", compared as a string;
        // registration's request is not checked for its type.
        assertEquals("4", server.lastReceived("app_auth", "smscode").getAsJsonObject("sms").get("type").getAsString());
        ((EditText) forget.findViewById(R.id.password)).setText("abc456");
        ((EditText) forget.findViewById(R.id.confirm_password)).setText("abc456");
        OldRun.tap(forget.findViewById(R.id.btn_resetpasswd_confirm));
        String done = forget.getString(R.string.toast_pwd_updated_success);
        assertTrue(AppRun.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("abc456", server.getState().account(OldRun.PHONE).password);
        assertTrue(forget.isFinishing());

        // Once the reset screen finishes, the login screen is shown again and the new password
        // must be accepted, leading to the gateway list.
        OldRun.back(forget, login);
        OldRun.login(login, OldRun.PHONE, "abc456");
        assertTrue(AppRun.next(login, 30000) instanceof GatewayActivity);
    }

    @Test
    public void logoutFromMineTabShowsEmptyLogin() throws Exception {
        FragmentActivity main = (FragmentActivity) OldRun.toMain();
        main.findViewById(R.id.home_mine).performClick();
        AppRun.waitFor(() -> tab(main, MineFragment.class) != null && tab(main, MineFragment.class).isVisible(), 5000);
        // Logging out must finish the main screen and start login with isLogout set. The login
        // screen started from that intent must start nothing else and must leave the password
        // field empty.
        tab(main, MineFragment.class).getView().findViewById(R.id.login_out).performClick();
        assertTrue(main.isFinishing());
        android.content.Intent again = nextScreen();
        assertTrue(again.getBooleanExtra("isLogout", false));
        Activity login = AppRun.start(again);
        assertTrue(login instanceof LoginActivity);
        // A condition that never holds turns waitFor into a 500 ms pause, giving the login screen
        // time to start anything on its own before the log is checked.
        AppRun.waitFor(() -> false, 500);
        assertEquals(null, nextScreen());
        assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void modifyPwdChecksFourDigitsAndReturnsIt() throws Exception {
        Activity main = OldRun.toMain();
        // the device edit screen, as the device manager opens it for a device of the gateway
        com.peldelia.bean.DeviceModel curtain = org.xutils.x.getDb(((com.peldelia.application.MainApplication)
                main.getApplicationContext()).getDaoConfig()).selector(com.peldelia.bean.DeviceModel.class)
                .where("product_type", "=", "Window Covering Device").findFirst();
        // The curtain row is read straight from the app's xUtils database by product type, so it
        // must already be stored once toMain returns.
        Activity edit = AppRun.start(new android.content.Intent(main, DeviceEditActivity.class).putExtra("device", curtain));
        OldRun.tap(edit.findViewById(R.id.layout_modify_pwd));
        Activity modify = AppRun.next(edit, 5000);
        assertTrue(modify instanceof ModifyPwdActivity);

        EditText old = modify.findViewById(R.id.et_enter_pwd);
        EditText fresh = modify.findViewById(R.id.et_enter_new_pwd);
        EditText confirm = modify.findViewById(R.id.et_confirm_new_pwd);
        android.view.View ok = modify.findViewById(R.id.btn_confirm);
        // With every field empty, the first check must fail on emptiness before any length check.
        ok.performClick();
        assertEquals(modify.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());
        old.setText("0000");
        fresh.setText("123");
        confirm.setText("123");
        ok.performClick();
        // 123 has three characters, so the length toast fires even though both new fields match.
        assertEquals(modify.getString(R.string.toast_pwd_length_must_be_4), ShadowToast.getTextOfLatestToast());
        fresh.setText("1234");
        confirm.setText("4321");
        ok.performClick();
        // 1234 and 4321 both have four digits, so only the match check can fail here.
        assertEquals(modify.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        confirm.setText("1234");
        ok.performClick();
        assertTrue(modify.isFinishing());
        assertEquals(ModifyPwdActivity.RESULT_CODE_MODIFY_PWD, shadowOf(modify).getResultCode());

        OldRun.back(modify, edit);
        // pwd is private, so reflection reads it; its value comes from the result OldRun.back
        // delivered to the edit screen.
        java.lang.reflect.Field pwd = DeviceEditActivity.class.getDeclaredField("pwd");
        pwd.setAccessible(true);
        assertEquals("1234", pwd.get(edit));
    }

    /** Types the phone, taps "get code", waits for the stand-in's SMS code and types it. */
    private void requestCode(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.phone_number)).setText(phone);
        OldRun.tap(screen.findViewById(R.id.get_auth_code));
        // The screen's private smsCode field is polled by reflection until it is non-null, which
        // shows the code request came back; only then is the server's nextSmsCode typed in.
        java.lang.reflect.Field f = screen.getClass().getDeclaredField("smsCode");
        f.setAccessible(true);
        assertNotNull(AppRun.waitFor(() -> {
            try {
                return f.get(screen);
            } catch (IllegalAccessException e) {
                // An access failure after setAccessible(true) is not expected, so it fails the
                // test rather than being retried.
                throw new AssertionError(e);
            }
        }, 10000));
        ((EditText) screen.findViewById(R.id.auth_code)).setText(server.getState().nextSmsCode);
    }

    /** The next screen started (the log is shared: MainActivity's permission requests are skipped). */
    private static android.content.Intent nextScreen() {
        android.content.Intent next;
        do {
            // Intents with no component are dropped by the loop, and a null from an empty log ends
            // it, so repeated calls consume the log in order.
            next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    private static Fragment tab(FragmentActivity main, Class<?> cls) {
        // A null result means the tab has not been added to the fragment manager.
        return main.getSupportFragmentManager().findFragmentByTag(cls.getName());
    }
}
