package com.peldelia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fentezo.uilibs.activity.ScannerActivity;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.handlers.AloneDeviceHandler;

/** NB devices, the second tab of the gateway list: list, bind by scanned serial, unbind. */
@RunWith(RobolectricTestRunner.class)
public class NbDevicesTest extends MineRun.WithServer {

    @Before
    public void setUp() throws Exception {
        synchronized (server.getState()) {
            // Seeded under the state's lock. NB0001 is owned by 13800000000, the number the bind
            // test expects as the new owner, so it is the logged-in account and NB0001 appears in
            // the list. NB0002 stays unowned so it can be bound.
            AloneDeviceHandler.addKnown(server.getState(), "NB0001", "Door Lock", "Water meter").owner = "13800000000";
            AloneDeviceHandler.addKnown(server.getState(), "NB0002", "Door Lock", "Gas meter");
        }
    }

    private Activity nbTab() throws Exception {
        Activity gateways = AppRun.toGatewayList();
        ((ViewPager) gateways.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Waiting for NB0001's name means the list has loaded before any step reads or taps its
        // rows.
        assertTrue(AppRun.waitFor(() -> MineRun.texts(gateways.findViewById(R.id.rv_nb_list)).contains("Water meter"), 10000));
        return gateways;
    }

    /** "+" -> scan; the scanner gives the text back (result code 2000). */
    private void scan(Activity gateways, String text) throws Exception {
        MineRun.titleRight(gateways);
        MineRun.pick("扫码添加NB设备");
        Activity scanner = MineRun.next(gateways, ScannerActivity.class);
        // Hands the scanner's own start intent back with result code 2000 and the text as the
        // result extra, as if the scanner had finished.
        shadowOf(gateways).receiveResult(scanner.getIntent(), 2000, new Intent().putExtra("result", text));
    }

    @Test
    public void listsAndBindsScannedDevice() throws Exception {
        Activity gateways = nbTab();
        // The scanned text carries a hyphen that NB0002's serial lacks; the bind asserted below
        // needs the app to resolve it to NB0002 anyway.
        scan(gateways, "NB-0002");

        MineRun.confirm(MineRun.dialogWith("Gas meter"));
        assertTrue(AppRun.waitFor(() -> "13800000000".equals(AloneDeviceHandler.get(server.getState(), "NB0002").owner), 10000));
        assertTrue(AppRun.waitFor(() -> MineRun.texts(gateways.findViewById(R.id.rv_nb_list)).contains("Gas meter"), 10000));
    }

    /** An NB switch (its record says netType nb) is switched through the cloud; the row shows the state it reports. */
    @Test
    public void switchesAnNbSwitchFromItsRow() throws Exception {
        synchronized (server.getState()) {
            AloneDeviceHandler.addKnown(server.getState(), "NB0003", "smart air switch", "Breaker").owner = "13800000000";
        }
        Activity gateways = nbTab();
        RecyclerView rv = gateways.findViewById(R.id.rv_nb_list);
        // Looks the row up again on each call, since the list may rebind its views. Returns the
        // switch text of the row whose texts contain the name joined with the serial, or null
        // while that row is absent.
        java.util.function.Supplier<android.widget.TextView> sw = () -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (MineRun.texts(rv.getChildAt(i)).contains("Breaker-NB0003")) {
                    return rv.getChildAt(i).findViewById(R.id.tv_switch);
                }
            }
            return null;
        };
        assertEquals("已关闭", AppRun.waitFor(sw, 10000).getText().toString());
        sw.get().performClick();
        assertTrue(AppRun.waitFor(() -> server.lastReceived("alone_device_mgmt", "alone_device_control") != null, 10000));
        assertEquals("on", AloneDeviceHandler.get(server.getState(), "NB0003").status.get("state").getAsString());
        assertTrue(AppRun.waitFor(() -> "已打开".contentEquals(sw.get().getText()), 10000));
    }

    @Test
    public void unknownSerialIsNotBound() throws Exception {
        Activity gateways = nbTab();
        scan(gateways, "NB9999");
        assertTrue(AppRun.waitFor(() -> server.lastReceived("alone_device_mgmt", "alone_device_dvcinfo") != null, 10000));
        // An always-false condition makes a fixed one-second pause, giving the app time to send a
        // bind request if it would.
        AppRun.waitFor(() -> false, 1000);
        assertNull(server.lastReceived("alone_device_mgmt", "alone_device_bind"));
    }

    @Test
    public void unbindsOnLongPress() throws Exception {
        Activity gateways = nbTab();
        RecyclerView rv = MineRun.rows(gateways, R.id.rv_nb_list, 1);
        rv.getChildAt(0).performLongClick();
        MineRun.confirm(MineRun.dialog(gateways));
        assertTrue(AppRun.waitFor(() -> AloneDeviceHandler.get(server.getState(), "NB0001").owner == null, 10000));
        // Exactly one unbind request, so a repeated request also fails the test.
        assertEquals(1, server.getReceived("alone_device_mgmt", "alone_device_unbind").size());
    }
}
