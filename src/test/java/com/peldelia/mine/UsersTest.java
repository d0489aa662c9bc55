package com.peldelia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.mine.user.SubUserListActivity;
import com.peldelia.mine.user.UserAddActivity;
import com.peldelia.mine.user.UserEditActivity;
import com.peldelia.mine.user.UserManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;

/** Mine tab, settings, gateway users: list, add, edit, delete, admin hand-over. */
@RunWith(RobolectricTestRunner.class)
public class UsersTest extends MineRun.WithServer {

    private static final String SN = "A1B2C3D4E5F6";
    private State.Gateway gw;

    @Before
    public void setUp() throws Exception {
        synchronized (server.getState()) {
            server.getState().addAccount("13900000000", "654321");
            server.getState().bind(SN, "13900000000", 1).alias = "Bob";
        }
        // Kept as a reference that is read later without the lock; member lookups go through it
        // after the app's requests.
        gw = server.getState().gateway(SN);
    }

    /** Mine tab -> settings -> users; waits for both users. */
    private Activity users() throws Exception {
        Activity settings = MineRun.open(MineRun.toMineTab(), R.id.cl_settings);
        Activity users = MineRun.open(settings, R.id.ll_setting_user);
        assertTrue(users instanceof UserManageActivity);
        // Two rows: the logged-in admin and the member added in setup.
        MineRun.rows(users, R.id.rv_user, 2);
        return users;
    }

    private Activity editBob(Activity users) throws Exception {
        RecyclerView rv = MineRun.rows(users, R.id.rv_user, 2);
        // The second row is expected to be the added member; the phone field check confirms it.
        rv.getChildAt(1).performClick();
        Activity edit = MineRun.next(users, UserEditActivity.class);
        assertEquals("13900000000", ((EditText) edit.findViewById(R.id.et_phone)).getText().toString());
        return edit;
    }

    @Test
    public void listsAndAddsUser() throws Exception {
        Activity users = users();
        assertEquals(2, ((RecyclerView) users.findViewById(R.id.rv_user)).getAdapter().getItemCount());

        MineRun.titleRight(users);
        Activity add = MineRun.next(users, UserAddActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) add.findViewById(R.id.et_name)).setText("Carol");
        // On the add screen, the title bar's right icon submits the new user.
        MineRun.titleRight(add);

        assertTrue(AppRun.waitFor(add::isFinishing, 10000));
        State.Member m = gw.member("13700000000");
        assertEquals("Carol", m.alias);
        // A user added this way gets the ordinary privilege 1.
        assertEquals(1, m.privilege);
    }

    @Test
    public void addingAnExistingUserFails() throws Exception {
        Activity users = users();
        MineRun.titleRight(users);
        Activity add = MineRun.next(users, UserAddActivity.class);
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900000000");
        ((EditText) add.findViewById(R.id.et_name)).setText("Again");
        MineRun.titleRight(add);

        assertNotNull(server.awaitReceived("gwuser_mgmt", "gw_user_add", 10000));
        AppRun.waitFor(() -> false, 1000);
        // Adding a number already on the gateway leaves the add screen open and the existing alias
        // unchanged.
        assertTrue(!add.isFinishing());
        assertEquals("Bob", gw.member("13900000000").alias);
    }

    @Test
    public void editsUser() throws Exception {
        Activity edit = editBob(users());
        ((EditText) edit.findViewById(R.id.et_name)).setText("Robert");
        edit.findViewById(R.id.btn_save).performClick();

        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        assertEquals("Robert", gw.member("13900000000").alias);
    }

    @Test
    public void deletesUserWithAdminPassword() throws Exception {
        Activity edit = editBob(users());
        edit.findViewById(R.id.btn_del).performClick();
        android.app.Dialog pwd = MineRun.dialog(edit);
        // A wrong password still sends a delete request, so the test waits for it before checking
        // that the member survived.
        MineRun.enter(pwd, "bad");
        assertNotNull(server.awaitReceived("gwuser_mgmt", "gw_user_del", 10000));
        AppRun.waitFor(() -> false, 1000);
        assertNotNull("wrong password keeps the user", gw.member("13900000000"));

        edit.findViewById(R.id.btn_del).performClick();
        // The first password dialog may still be listed as shown, so it is excluded. 123456 is the
        // logged-in admin's password, not the member's 654321.
        MineRun.enter(MineRun.dialog(edit, pwd), "123456");
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        assertNull(gw.member("13900000000"));
    }

    @Test
    public void setsDevicePermissions() throws Exception {
        Activity edit = editBob(users());
        edit.findViewById(R.id.iv_edit_permission).performClick();
        Activity perm = MineRun.next(edit, com.peldelia.mine.user.UserDevicePermissionActivity.class);
        assertNotNull(server.awaitReceived("gwuser_mgmt", "user_wifi_permission_get", 10000));
        // A short pause so the fetched WiFi permissions reach the screen before the switch is
        // toggled.
        AppRun.waitFor(() -> false, 500);
        perm.findViewById(R.id.iv_permission_switch).performClick();
        MineRun.titleRight(perm);

        assertTrue(AppRun.waitFor(perm::isFinishing, 15000));
        com.google.gson.JsonObject set = server.lastReceived("user_mgmt", "user_permission_set").getAsJsonObject("user");
        assertEquals("13900000000", set.get("phone_num").getAsString());
        // Toggling the switch sends permission 1 for the member, together with a WiFi permission
        // set.
        assertEquals(1, set.get("permission").getAsInt());
        assertNotNull(server.lastReceived("gwuser_mgmt", "user_wifi_permission_set"));
    }

    @Test
    public void handsOverAdminRights() throws Exception {
        Activity users = users();
        Activity sub = MineRun.open(users, R.id.btn_trans_admin);
        assertTrue(sub instanceof SubUserListActivity);
        RecyclerView rv = MineRun.rows(sub, R.id.rv_user, 1);
        // The admin is left out of the offered list, leaving only the added member.
        assertEquals("only ordinary users are offered", 1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        MineRun.enter(MineRun.dialog(sub), "123456");

        // After the hand-over, the member becomes admin (0) and the former admin becomes ordinary
        // (1).
        assertTrue(AppRun.waitFor(() -> gw.member("13900000000").privilege == 0, 10000));
        assertEquals(1, gw.member("13800000000").privilege);
    }
}
