/*
 * Robolectric tests of the gateway list screen against a fresh StandInServer. They cover the list
 * as the server sends it, and the list shown after a restart with the server stopped. They also
 * cover a LAN search answered by UDP announcements from the server, binding a gateway found by
 * that search or by a scanned code, and leaving or dissolving a gateway from a row's menu. The
 * static BwGatewayScanner is stopped before and after each test so that no scan runs across tests.
 * The helpers list and shows find the gateway RecyclerView and check the texts in a view tree.
 */
package com.peldelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.State;
import standin.StandInServer;

/** My gateways (and the database when the server is away), LAN search, bind, dissolve and leave. */
@RunWith(RobolectricTestRunner.class)
public class GatewayListTest {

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

    /**
     * The view is looked up on every call instead of being kept in a field.
     */
    private static RecyclerView list(Activity gateways) {
        return gateways.findViewById(R.id.rv_gateway);
    }

    /**
     * True only when one of the texts collected from the view tree equals the given text.
     */
    private static boolean shows(View view, String text) {
        return Steps.texts(view).contains(text);
    }

    @Test
    public void listFromTheServerThenFromTheDatabase() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        assertTrue(shows(list(gateways), "Home"));
        assertTrue(shows(list(gateways), "A1B2C3D4E5F6"));
        // Loading the list makes the app send the token query to the server.
        assertNotNull(server.lastReceived("gwapp_mgmt", "gwapp_query_token"));

        server.stop(); // the server can't be reached at the next start
        // Releasing the SDK connection means the restart has to open a new one, which the stopped
        // server cannot answer.
        BwSDK.getBwConnection().release();
        // From the launcher to login, then on to the gateway list without any typed input.
        Activity login = AppRun.next(AppRun.startLauncher(), 5000);
        Activity offline = AppRun.next(login, 5000);
        // The long timeout allows for the failed connection to the stopped server before the
        // stored list shows.
        assertTrue(AppRun.waitFor(() -> shows(list(offline), "Home"), 20000));
    }

    @Test
    public void lanSearchShowsTheGatewaysFoundAndBindsOne() throws Exception {
        // A second gateway is announced together with the seeded one, and it is the one this test
        // binds.
        server.getState().addGateway("B0B1B2B3B4B5", "New hub", 1);
        Activity gateways = AppRun.toGatewayList();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(gateways); // covered by the next screen
        Steps.titleRow(gateways, true).getChildAt(0).performClick();
        Steps.clickInDialog("局域网搜索");
        Activity search = AppRun.next(gateways, 3000);
        assertTrue(search instanceof SearchGatewayActivity);

        RecyclerView found = search.findViewById(R.id.rv_gateway);
        // While the app is scanning, the server answers on loopback port 7102. Once a scan ends
        // with fewer than two rows, the title icon starts another scan, and this repeats until
        // both serials show or 15 s pass.
        assertTrue("gateways found over UDP", AppRun.waitFor(() -> {
            if (BwGatewayScanner.isScanning()) {
                try {
                    server.announceGateways("127.0.0.1", 7102); // the answer to the app's broadcast
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
            } else if (found.getChildCount() < 2) {
                Steps.titleRow(search, true).getChildAt(0).performClick(); // search again
            }
            return shows(found, "B0B1B2B3B4B5") && shows(found, "A1B2C3D4E5F6");
        }, 15000));
        // Each found row also shows where the answer came from: loopback and the server's port.
        assertTrue(shows(found, "127.0.0.1:" + server.getPort()));

        Steps.click(found, "B0B1B2B3B4B5");
        Steps.clickInDialog("确定");
        assertTrue(AppRun.waitFor(search::isFinishing, 10000));
        // The bind finishes the search screen with result code 2000, and the server then lists the
        // logged-in account as a member with privilege 0.
        assertEquals(2000, shadowOf(search).getResultCode());
        assertEquals(0, server.getState().gateway("B0B1B2B3B4B5").member("13800000000").privilege);
    }

    @Test
    public void bindTheGatewayOfAScannedCodeOverLan() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        Steps.titleRow(gateways, true).getChildAt(0).performClick();
        Steps.clickInDialog("扫描二维码");
        // The scan request must carry type 2. The test answers it as a scanner would, with code
        // 2000 and a MAC with colons as the result.
        Intent scan = AppRun.waitFor(() -> shadowOf(gateways).getNextStartedActivity(), 3000);
        assertEquals(2, scan.getIntExtra("type", 0));
        shadowOf(gateways).receiveResult(scan, 2000, new Intent().putExtra("result", "C0:C1:C2:C3:C4:C5"));

        Intent netSetIntent = AppRun.waitFor(() -> shadowOf(gateways).getNextStartedActivity(), 3000);
        Activity netSet = AppRun.start(netSetIntent);
        // The net-set screen shows the scanned code with the colons removed.
        assertTrue(shows(netSet.getWindow().getDecorView(), "C0C1C2C3C4C5"));
        netSet.findViewById(R.id.ivLan).performClick();
        assertTrue(netSet.isFinishing());
        // Robolectric hands a result back only when the test delivers it, so the net-set screen's
        // code and intent are passed on to the list here.
        shadowOf(gateways).receiveResult(netSetIntent, shadowOf(netSet).getResultCode(), shadowOf(netSet).getResultIntent());

        assertNotNull(Steps.dialogWith("C0C1C2C3C4C5", 3000));
        Steps.clickInDialog("确定");
        assertTrue(AppRun.waitFor(() -> shows(list(gateways), "C0C1C2C3C4C5"), 10000));
        // The bind request sends the code without colons as the gateway's sn.
        assertEquals("C0C1C2C3C4C5", server.lastReceived("gwapp_mgmt", "gwapp_bind").getAsJsonObject("gateway").get("sn").getAsString());
    }

    @Test
    public void dissolveAsAdministratorAndLeaveAsUser() throws Exception {
        // Another account gets privilege 0 and the logged-in account gets privilege 1. On Office
        // the logged-in account is therefore a user, so its row menu offers leaving rather than
        // dissolving.
        synchronized (server.getState()) {
            server.getState().addGateway("D0D1D2D3D4D5", "Office", 1);
            server.getState().bind("D0D1D2D3D4D5", "13700000000", 0);
            server.getState().bind("D0D1D2D3D4D5", "13800000000", 1);
        }
        Activity gateways = AppRun.toGatewayList();
        assertTrue(AppRun.waitFor(() -> shows(list(gateways), "Office"), 10000));

        // a user leaves: the swipe menu says so, the password is asked for
        Steps.click(list(gateways), "退出网关");
        android.app.Dialog prompt = Steps.latestDialog();
        // The prompt's text field takes the account password.
        Steps.type(prompt, "123456");
        Steps.clickInDialog("确定");
        assertTrue(AppRun.waitFor(() -> !shows(list(gateways), "Office"), 10000));
        assertNotNull(server.lastReceived("gwuser_mgmt", "gw_user_quit"));
        // Leaving removes only the logged-in account from Office's members on the server.
        assertFalse(server.getState().gateway("D0D1D2D3D4D5").members.containsKey("13800000000"));

        // the administrator dissolves: a wrong password is refused, the right one removes it
        Steps.click(list(gateways), "解散网关");
        Steps.type(Steps.latestDialog(), "bad000");
        Steps.clickInDialog("确定");
        // A wrong password brings up an error tip, which is dismissed before the retry.
        assertNotNull(Steps.dialogWith("wrong password", 10000));
        Steps.clickInDialog("确定");
        Steps.click(list(gateways), "解散网关");
        Steps.type(Steps.latestDialog(), "123456");
        Steps.clickInDialog("确定");
        // Dissolving the seeded gateway, where the account is administrator, removes every member
        // on the server and the row from the list.
        assertTrue(AppRun.waitFor(() -> !shows(list(gateways), "A1B2C3D4E5F6"), 10000));
        assertTrue(server.getState().gateway("A1B2C3D4E5F6").members.isEmpty());
    }
}
