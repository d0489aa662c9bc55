/*
 * Robolectric tests of the older gateway list screen, each run against a fresh server through
 * OldRun.WithServer. They change the server's shared state under its lock, drive the screens
 * through AppRun and OldRun, and check both the UI and the messages the server last received. The
 * tests cover LAN search and binding of a new gateway, a cloud login refused for an offline
 * gateway, unbinding by long tap, and GuideActivity started with a call bundle or a partner token.
 */
package com.peldelia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.bean.GatewayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.State;

/** The older version's gateway list: LAN search, bind and log in; unbind; GuideActivity's other ways in. */
@RunWith(RobolectricTestRunner.class)
public class OldGatewayTest extends OldRun.WithServer {

    /**
     * Serial of a second gateway that only the search test adds to the server.
     */
    private static final String NEW_SN = "0011223344AA";

    @Test
    public void searchBindsNewGatewayAndLogsInOnLan() throws Exception {
        // The server's threads read this state too, so changes are made while holding its lock.
        synchronized (server.getState()) {
            // With the demo gateway off the LAN, the only search answer comes from the new
            // gateway.
            server.getState().gateway(OldRun.SN).lan = false; // only the new gateway answers the search
            State.Gateway fresh = server.getState().addGateway(NEW_SN, "Villa", 1);
            fresh.ip = "127.0.0.1";
        }
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to the app, so the screens see the phone as on a LAN.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        Activity gateways = OldRun.toGateways();
        gateways.findViewById(R.id.old_gw_search).performClick();
        Activity search = AppRun.next(gateways, 5000);
        assertTrue(search instanceof SearchGwActivity);
        // as the host does, the list under it pauses (and stops its own LAN search)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(gateways);
        ListView found = search.findViewById(R.id.searchlist);
        // the gateway answers the search on the phone's discovery port
        AppRun.waitFor(() -> {
            try {
                server.announceGateways("127.0.0.1", 7102);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return found.getAdapter().getCount() > 0;
        }, 30000);
        assertEquals(NEW_SN, ((GatewayInfo) found.getAdapter().getItem(0)).getSn());

        // The row is clicked with a null view, so the item click handler has to rely on the
        // position alone.
        found.performItemClick(null, 0, 0);
        AlertDialog bind = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(bind);
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(search::isFinishing, 10000));
        // Binding must end the search screen with result code 212; OldRun.back below delivers that
        // result to the list.
        assertEquals(212, shadowOf(search).getResultCode());
        // After binding, the phone's account is a member of the new gateway with privilege 0.
        assertEquals(0, server.getState().gateway(NEW_SN).member(OldRun.PHONE).privilege);

        // back on the list, the bound gateway is logged in to at once, on the LAN
        OldRun.back(search, gateways);
        Activity main = AppRun.next(gateways, 40000);
        assertTrue(main instanceof MainActivity);
        // The login must be addressed to the new gateway, which the server only knows on the LAN.
        assertEquals(NEW_SN, server.lastReceived("user_mgmt", "user_login").get("to").getAsString());
    }

    /** A gateway offline in the cloud: the login through the cloud (with the kept password) is refused, the list says so. */
    @Test
    public void offlineGatewayIsNotLoggedInThroughTheCloud() throws Exception {
        synchronized (server.getState()) {
            server.getState().gateway(OldRun.SN).online = 0;
        }
        Activity gateways = OldRun.toGateways();
        OldRun.tapGateway(gateways.findViewById(R.id.old_gw_list), OldRun.SN);
        String offline = gateways.getString(R.string.aim_offline);
        // waitFor keeps polling while the comparison is false, so this waits up to 20 s for the
        // offline toast.
        assertTrue(AppRun.waitFor(() -> offline.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 20000));
        Intent next = shadowOf(gateways).getNextStartedActivity();
        // Passes when nothing was started, when only a component-less intent such as a permission
        // request was started, or when any screen other than MainActivity was started.
        assertTrue(next == null || next.getComponent() == null || !next.getComponent().getClassName().endsWith("MainActivity"));
    }

    @Test
    public void longTapUnbindsTheGateway() throws Exception {
        Activity gateways = OldRun.toGateways();
        ListView list = gateways.findViewById(R.id.old_gw_list);
        // The long-click listener is called directly, with a null view and the position as id, for
        // every row whose serial matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (OldRun.SN.equals(((GatewayInfo) list.getAdapter().getItem(i)).getSn())) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The unbind must reach the server, empty the list, remove every member on the server side
        // and show the empty view.
        assertTrue(AppRun.waitFor(() -> server.lastReceived("gwapp_mgmt", "gwapp_unbind") != null, 10000));
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 0, 10000));
        synchronized (server.getState()) {
            assertTrue(server.getState().gateway(OldRun.SN).members.isEmpty());
        }
        assertEquals(android.view.View.VISIBLE, gateways.findViewById(R.id.old_gw_empty).getVisibility());
    }

    /**
     * Nothing in the app starts GuideActivity with "restartBundle" (a call to reopen) or
     * "userToken" (a partner app's login): started so, as the host would.
     */
    @Test
    public void guideRestartBundleReopensTheCallAfterTheKeptLogin() throws Exception {
        // This first login is kept by the app, and the guide started next relies on it.
        OldRun.toGateways(); // the login the app keeps
        Bundle call = new Bundle();
        call.putString("uid", "U1");
        call.putString("peepholeSn", "PH1");
        // The guide with a call bundle goes on to the login screen, which passes on to the gateway
        // list by itself.
        Activity login = AppRun.next(AppRun.start(guide().putExtra("restartBundle", call)), 5000);
        assertTrue(login instanceof LoginActivity);
        Activity gateways = AppRun.next(login, 5000);
        // The list is told to log in with the kept token, which the server then sees as
        // token_login.
        assertTrue(gateways.getIntent().getBooleanExtra("isNeedTokenLogin", false));
        ListView list = gateways.findViewById(R.id.old_gw_list);
        assertTrue(AppRun.waitFor(() -> server.lastReceived("app_auth", "token_login") != null && list.getAdapter().getCount() > 0, 20000));
        OldRun.tapGateway(list, OldRun.SN);
        Activity main = AppRun.next(gateways, 40000);
        // Each getNextStartedActivity call takes one entry from the log, so other started intents
        // are skipped until VideoCallActivity shows up.
        Intent videoCall = AppRun.waitFor(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith("VideoCallActivity") ? i : null;
        }, 10000);
        assertEquals("U1", videoCall.getStringExtra("uid"));
        // The peephole serial from the bundle arrives on the call screen under the extra "name",
        // and the call is marked as coming from a push.
        assertEquals("PH1", videoCall.getStringExtra("name"));
        assertTrue(videoCall.getBooleanExtra("fromPush", false));
    }

    @Test
    public void guideUserTokenLogsInWithThePartnersToken() throws Exception {
        synchronized (server.getState()) {
            // The server accepts the partner token only if the account holds the same one.
            server.getState().account(OldRun.PHONE).token = "partner-token";
        }
        Activity next = AppRun.next(AppRun.start(guide().putExtra("userToken",
                "{\"moblePhone\":\"" + OldRun.PHONE + "\",\"token\":\"partner-token\"}")), 5000);
        // StartActivity appears only on a first run; its enter button leads on to the login
        // screen.
        if (next instanceof StartActivity) { // the first run
            next.findViewById(R.id.old_start_enter).performClick();
            next = AppRun.next(next, 5000);
        }
        Activity gateways = AppRun.next(next, 5000); // the login screen goes on with the partner's token
        assertTrue(gateways instanceof GatewayActivity);
        ListView list = gateways.findViewById(R.id.old_gw_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 0, 20000));
        // The login must have carried the partner's token, and the user it produced must be stored
        // in the old database.
        assertEquals("partner-token", server.lastReceived("app_auth", "sz_token_login").get("token").getAsString());
        assertEquals(OldRun.PHONE, db(gateways).selector(com.peldelia.bean.SzUser.class).findFirst().getPhoneNum());
    }

    /**
     * The intent names GuideActivity by class name, as the host would start it from the manifest.
     */
    private static Intent guide() {
        return new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.peldelia.activity.GuideActivity");
    }

    private static org.xutils.DbManager db(Activity a) {
        // Opens the xUtils database with the application's own configuration, the same one
        // OldRun.stop drops after each test.
        return org.xutils.x.getDb(((com.peldelia.application.MainApplication) a.getApplication()).getDaoConfig());
    }
}
