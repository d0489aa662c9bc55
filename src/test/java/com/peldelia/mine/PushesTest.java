package com.peldelia.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Reports the server or gateway pushes while MainActivity is shown. */
@RunWith(RobolectricTestRunner.class)
public class PushesTest extends MineRun.WithServer {

    /** Waits for an activity intent with this action (the app starts login/gateway list by action). */
    private static Intent startedWithAction(Activity from, String action) {
        // Each poll drains the started intents and drops those with another action, so a later
        // call cannot see them.
        return AppRun.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (action.equals(i.getAction())) {
                    return i;
                }
            }
            return null;
        }, 10000);
    }

    private static void tapPositive(Dialog d) {
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void forceLogoutShowsReasonAndGoesToLogin() throws Exception {
        Activity main = MineRun.toMain();
        JsonObject body = new JsonObject();
        // Status 105 is expected to select the text force_logout_for_update.
        body.addProperty("status", 105);
        server.report("A1B2C3D4E5F6", "user_mgmt", "force_logout", body);

        Dialog d = MineRun.dialogWith(main, main.getString(R.string.force_logout_for_update));
        assertNotNull(d);
        tapPositive(d);
        assertNotNull(startedWithAction(main, "com.peldelia.intent.login"));
    }

    @Test
    public void serverForceLogoutCodeChoosesText() throws Exception {
        Activity main = MineRun.toMain();
        JsonObject body = new JsonObject();
        body.addProperty("status", 1073750278);
        // Sent with an empty serial on the common module; this status must select the server text
        // instead.
        server.report("", "app_common", "force_logout", body);
        assertNotNull(MineRun.dialogWith(main, main.getString(R.string.force_logout_by_server)));
    }

    @Test
    public void gatewayOfflineLeadsBackToGatewayList() throws Exception {
        Activity main = MineRun.toMain();
        JsonObject other = new JsonObject();
        other.addProperty("sn", "FFFFFFFFFFFF");
        server.report("", "app_common", "gateway_offline", other);
        // A fixed one-second pause, so a dialog wrongly shown for FFFFFFFFFFFF's report would be
        // visible by now.
        AppRun.waitFor(() -> false, 1000);
        assertTrue("another gateway's report is ignored", org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(x -> MineRun.ownedBy(x, main) && MineRun.texts(x.getWindow().getDecorView()).contains("网关离线")));
        JsonObject mine = new JsonObject();
        mine.addProperty("sn", "A1B2C3D4E5F6");
        server.report("", "app_common", "gateway_offline", mine);

        Dialog d = MineRun.dialogWith(main, "网关离线或已解散，请尝试重新登录网关！");
        tapPositive(d);
        assertNotNull(startedWithAction(main, "com.peldelia.intent.gatewaylist"));
        // Confirming also finishes MainActivity, not just starts the gateway list.
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionChangeRefetchesOwnPermissions() throws Exception {
        MineRun.toMain();
        assertTrue(AppRun.waitFor(() -> server.lastReceived("user_mgmt", "user_permission_get") != null, 10000));
        // Counted only after the fetch made on entering MainActivity, so the next check needs a
        // new request.
        int before = server.getReceived("user_mgmt", "user_permission_get").size();
        // A permission change for the logged-in account's own number, which should make the app
        // fetch its permissions again.
        server.report("A1B2C3D4E5F6", "user_mgmt", "user_permission_set", JsonParser.parseString(
                "{\"user\":{\"phone_num\":\"13800000000\",\"permission\":1,\"device_list\":[]}}").getAsJsonObject());
        assertTrue(AppRun.waitFor(() -> server.getReceived("user_mgmt", "user_permission_get").size() > before, 10000));
    }
}
