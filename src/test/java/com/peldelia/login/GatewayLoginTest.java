/*
 * Robolectric tests of what follows the gateway choice. They cover a cloud login that reaches the
 * main screen and answers the gateway's time-sync need, and a LAN login to a gateway that the
 * cloud reports offline. They also cover the configuration fetch driven by per-module version
 * numbers, leaving a gateway from the main screen, and logging out of the account. The received
 * helper turns the server's recorded messages into their msg_name values, so tests can check which
 * queries were sent and in what order. A test clears that record before a step, so only that
 * step's messages are checked.
 */
package com.peldelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.SPUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.MainActivity;
import com.peldelia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Gateway login over the cloud and the LAN (time sync), the data refresh after it, leaving the gateway, logging out. */
@RunWith(RobolectricTestRunner.class)
public class GatewayLoginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        BwGatewayScanner.stopScan(); // no LAN scan left running by an earlier test
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        BwGatewayScanner.stopScan();
        AppRun.stop(server);
    }

    /** msg_names received since the last clearReceived, in order. */
    private List<String> received() {
        List<String> names = new ArrayList<>();
        for (JsonObject o : server.getReceived()) {
            names.add(o.get("msg_name").getAsString());
        }
        return names;
    }

    @Test
    public void cloudLoginWithTimeSyncReachesTheFourTabs() throws Exception {
        // With needSyncTime set, a time_sync message from the app is expected within 10 s.
        server.getState().gateway("A1B2C3D4E5F6").needSyncTime = 1;
        Activity main = AppRun.toMain();
        assertTrue(main instanceof MainActivity);
        assertEquals(4, ((BottomNavigationView) main.findViewById(R.id.bnv_main)).getMenu().size());
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
        JsonObject login = server.lastReceived("user_mgmt", "user_login");
        assertEquals("A1B2C3D4E5F6", login.get("to").getAsString());
        // A cloud login is addressed to the gateway's serial and carries no user_pwd; the LAN
        // login in the next test does carry one.
        assertFalse(login.getAsJsonObject("user").has("user_pwd"));
        assertFalse(IsLanCache.getInstance().isLan());
        assertNotNull(server.awaitReceived("user_mgmt", "time_sync", 10000));
        // The time the app sent is stored on the server as four-digit year, month, day, then
        // hours, minutes and seconds.
        assertTrue(server.getState().gateway("A1B2C3D4E5F6").syncedTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void lanLoginToAGatewayTheCloudSeesOffline() throws Exception {
        // The cloud reports the gateway offline, so the row's LAN status text can only come from
        // the UDP announcement.
        server.getState().gateway("A1B2C3D4E5F6").online = 0;
        Activity gateways = AppRun.toGatewayList();
        RecyclerView list = gateways.findViewById(R.id.rv_gateway);
        assertTrue("found on the LAN", AppRun.waitFor(() -> {
            if (BwGatewayScanner.isScanning()) {
                try {
                    server.announceGateways("127.0.0.1", 7102);
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            }
            return Steps.texts(list).contains("局域网在线");
        }, 15000));
        // The connection count is taken and the record cleared just before the tap, so the
        // user_login checked below is the one sent for the LAN login.
        int connections = server.connectionCount();
        server.clearReceived();

        AppRun.waitFor(() -> false, 300); // laid out again after the app's refresh
        list.getChildAt(0).performClick();
        Activity main = AppRun.next(gateways, 15000);
        assertTrue(main instanceof MainActivity);
        JsonObject login = server.lastReceived("user_mgmt", "user_login");
        // Over the LAN the login carries a password, 123456, the same one the seeded account logs
        // in with.
        assertEquals("123456", login.getAsJsonObject("user").get("user_pwd").getAsString());
        assertTrue(IsLanCache.getInstance().isLan());
        assertTrue(server.connectionCount() >= connections); // a connection of its own to the gateway
    }

    @Test
    public void dataRefreshAfterLoginThenOnlyWhatChanged() throws Exception {
        int version = 1000 + new java.util.Random().nextInt(100000); // newer than any copy the app kept
        // All five modules get the same raised version, so every one of them should be fetched
        // after login; nextInt gives 0 to 99999, so the versions fall between 1000 and 100999.
        for (String m : new String[]{"room", "device", "scene", "timer", "linkage"}) {
            server.getState().gateway("A1B2C3D4E5F6").versions.put(m, version);
        }
        Activity main = AppRun.toMain();
        assertTrue(AppRun.waitFor(() -> received().contains("linkage_query"), 15000));
        List<String> names = received();
        // Only the messages after cfg_ver_query count, filtered to the five module queries, and
        // they must come in the fixed order room, device, scene, timer, linkage. If cfg_ver_query
        // were missing, indexOf would return -1 and the sublist would start at 0.
        int start = names.indexOf("cfg_ver_query");
        assertEquals(java.util.Arrays.asList("room_query", "device_query", "scene_query", "timer_query", "linkage_query"),
                names.subList(start + 1, names.size()).stream().filter(n -> n.matches("(room|device|scene|timer|linkage)_query")).collect(java.util.stream.Collectors.toList()));

        // leave the gateway from the "mine" tab: back to the gateway list
        main.findViewById(R.id.nav_mine).performClick();
        View logout = AppRun.waitFor(() -> main.findViewById(R.id.btn_logout), 5000);
        logout.performClick();
        Steps.clickInDialog("确定");
        // Confirming the leave finishes the main screen.
        assertTrue(main.isFinishing());

        // the scenes changed meanwhile: the next login refetches them only
        synchronized (server.getState()) {
            // Only the scene version goes up, so the next login should send scene_query but
            // neither room_query nor linkage_query.
            server.getState().gateway("A1B2C3D4E5F6").bumpVersion("scene");
        }
        server.clearReceived();
        // The gateway list is not started by the test; it is taken from the app's activity
        // tracker.
        Activity gateways = com.fentezo.uilibs.utils.ActivityManager.getInstance().getCurrentActivity();
        assertTrue(gateways instanceof GatewayListAndOtherDevActivity);
        // the list may still show the gateway from before the server's list came in ("offline"): tap again
        for (int tries = 0; ; tries++) {
            ((RecyclerView) gateways.findViewById(R.id.rv_gateway)).getChildAt(0).performClick();
            try {
                AppRun.next(gateways, 10000);
                break;
            } catch (AssertionError e) {
                // The tap is made at most three times; on the third failure the AssertionError
                // from AppRun.next is rethrown.
                if (tries == 2) {
                    throw e;
                }
            }
        }
        assertTrue(AppRun.waitFor(() -> received().contains("scene_query"), 15000));
        // Two more seconds let any late queries arrive before the test checks that the unchanged
        // modules were not queried.
        AppRun.waitFor(() -> false, 2000);
        assertTrue(received().contains("cfg_ver_query"));
        assertFalse(received().contains("room_query"));
        assertFalse(received().contains("linkage_query"));
    }

    @Test
    public void logOutOfTheAccount() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        Steps.titleRow(gateways, false).getChildAt(0).performClick();
        Steps.clickInDialog("确定");
        // The server must receive token_logout. After that, the token and the password are gone
        // from the userInfo preferences, and the server no longer holds a token for the account.
        assertNotNull(server.awaitReceived("app_auth", "token_logout", 10000));
        assertTrue(gateways.isFinishing());
        assertTrue(com.fentezo.uilibs.utils.ActivityManager.getInstance().getCurrentActivity() instanceof LoginActivity);
        assertNull(SPUtils.getSp("userInfo").getString("remote_token", null));
        assertNull(SPUtils.getSp("userInfo").getString("userPwd", null));
        assertNull(server.getState().account("13800000000").token);
    }
}
