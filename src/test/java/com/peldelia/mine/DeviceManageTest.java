/*
 * Exercises device management under the Mine tab's settings: joining and closing the ZigBee
 * network, building it on a chosen channel, reading and setting the gateway's IP, the firmware
 * update list, copying a MAC and the add-device guide. Most tests reach the ZigBee screen through
 * the zigBee() helper and further screens through its title-bar menu via menu(). Each check pairs
 * what the screen shows with what the server's gateway record holds, polling because replies are
 * asynchronous. Inputs out of range are tried first and must send nothing; then valid values must
 * go through.
 */
package com.peldelia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.mine.ipconfig.IPConfigActivity;
import com.peldelia.mine.update.UpdateListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.State;

/** Mine tab, settings, device management: ZigBee join, network build, IP configuration, firmware list. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest extends MineRun.WithServer {

    /**
     * The gateway record whose fields the tests compare with the screen.
     */
    private State.Gateway gw;

    @Before
    public void setUp() throws Exception {
        gw = server.getState().gateway("A1B2C3D4E5F6");
    }

    /** Mine tab -> settings -> device management -> the gateway row (ZigBee devices). */
    private Activity zigBee() throws Exception {
        Activity settings = MineRun.open(MineRun.toMineTab(), R.id.cl_settings);
        Activity devices = MineRun.open(settings, R.id.ll_setting_device);
        // Waits for at least one row; row 0 is the gateway, and tapping it opens ZigBee
        // management.
        RecyclerView rv = MineRun.rows(devices, R.id.rv_device, 1);
        rv.getChildAt(0).performClick();
        return MineRun.next(devices, ZigBeeDeviceManageActivity.class);
    }

    /**
     * Opens the right-hand title menu, picks the entry with this label and returns the screen it
     * opened, expected to be of the given class.
     */
    private <T extends Activity> T menu(Activity zigBee, String item, Class<T> cls) throws Exception {
        MineRun.titleRight(zigBee);
        MineRun.pick(item);
        return MineRun.next(zigBee, cls);
    }

    @Test
    public void opensAndClosesZigBeeJoining() throws Exception {
        Activity zigBee = zigBee();
        zigBee.findViewById(R.id.btn_net_in).performClick();
        TextView netIn = zigBee.findViewById(R.id.btn_net_in);
        // Opening the join window turns the button text into one ending in "S", and the gateway
        // must hold 250 for this value.
        assertTrue(AppRun.waitFor(() -> netIn.getText().toString().endsWith("S"), 10000));
        assertEquals(250, gw.data.get("zb_net_open"));

        zigBee.findViewById(R.id.btn_net_off).performClick();
        String label = zigBee.getString(R.string.app_net_in);
        // Closing restores the button's normal label and sets the gateway's value back to 0.
        assertTrue(AppRun.waitFor(() -> label.equals(netIn.getText().toString()), 10000));
        assertEquals(0, gw.data.get("zb_net_open"));
    }

    @Test
    public void buildsZigBeeNetworkOnChosenChannel() throws Exception {
        Activity zigBee = zigBee();
        TextView title = ((com.fentezo.uilibs.activity.BaseTitleActivity) zigBee).getTitleTextView();
        // Ten taps on the title are what open the custom build screen here.
        for (int i = 0; i < 10; i++) {
            title.performClick();
        }
        Activity build = MineRun.next(zigBee, CustomBuildZigBeeActivity.class);
        build.findViewById(R.id.option_custom).performClick();
        ((EditText) build.findViewById(R.id.et_channel)).setText("30");
        build.findViewById(R.id.btn_build_zigbee).performClick();
        // A half-second pause lets any request go out before checking that channel 30 sent
        // nothing.
        AppRun.waitFor(() -> false, 500);
        assertNull("channel 30 is refused before sending", server.lastReceived("gateway_mgmt", "build_zigbee_network"));

        ((EditText) build.findViewById(R.id.et_channel)).setText("20");
        build.findViewById(R.id.btn_build_zigbee).performClick();
        MineRun.confirm(MineRun.dialog(build));
        // Channel 20 goes through after the confirm dialog, and the test expects the coordinator
        // channel then to read "14".
        assertTrue(AppRun.waitFor(() -> "14".equals(gw.coordinatorChannel), 10000));
    }

    @Test
    public void readsAndSetsGatewayIp() throws Exception {
        Activity ip = menu(zigBee(), "网关配置", IPConfigActivity.class);
        EditText ip4 = ip.findViewById(R.id.etIP4);
        // The last address field reads 1 once the current settings have come back, so the edits
        // below land after that read has filled the form.
        assertTrue(AppRun.waitFor(() -> "1".equals(ip4.getText().toString()), 10000));

        // Selects static addressing, which the server later reports as its net mode.
        ip.findViewById(R.id.rbIP).performClick();
        // Rows are address, mask, DNS and gateway; each value goes into the same cell of ids, so
        // fields[2][0] "8" lands in etDns1 and fields[3][3] "1" in etGW4.
        String[][] fields = {
                {"192", "168", "1", "50"}, {"255", "255", "255", "0"}, {"8", "8", "8", "8"}, {"192", "168", "1", "1"}};
        int[][] ids = {
                {R.id.etIP1, R.id.etIP2, R.id.etIP3, R.id.etIP4},
                {R.id.etNetMask1, R.id.etNetMask2, R.id.etNetMask3, R.id.etNetMask4},
                {R.id.etDns1, R.id.etDns2, R.id.etDns3, R.id.etDns4},
                {R.id.etGW1, R.id.etGW2, R.id.etGW3, R.id.etGW4}};
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                ((EditText) ip.findViewById(ids[i][j])).setText(fields[i][j]);
            }
        }
        EditText port = ip.findViewById(R.id.etPort);
        port.setText("9999");
        ip.findViewById(R.id.btnSave).performClick();
        AppRun.waitFor(() -> false, 500);
        assertNull("port out of 10000..15000 is refused", server.lastReceived("gateway_mgmt", "network_set"));

        port.setText("12000");
        ip.findViewById(R.id.btnSave).performClick();
        MineRun.confirm(MineRun.dialog(ip));
        // With a port in range the save asks for confirmation; afterwards the gateway must hold
        // the typed address, static mode and DNS.
        assertTrue(AppRun.waitFor(() -> "192.168.1.50".equals(gw.ip), 10000));
        assertEquals("static", gw.netMode);
        assertEquals("8.8.8.8", gw.dns);
    }

    @Test
    public void listsAndCancelsFirmwareUpdates() throws Exception {
        // Seeds device 1 with update state 1, under the lock, before the list opens, so the first
        // query returns a row.
        synchronized (server.getState()) {
            Map<Integer, Integer> states = gw.data("device_updates", java.util.HashMap::new);
            states.put(1, 1);
        }
        Activity list = menu(zigBee(), "升级管理", UpdateListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recycler);
        // one row (device 1, updating) instead of the empty view
        assertTrue(AppRun.waitFor(() -> MineRun.rows(list, R.id.recycler, 1).getChildAt(0).findViewById(R.id.cb) != null, 10000));
        // With no row ticked, cancel stays disabled.
        assertFalse(list.findViewById(R.id.btnCancel).isEnabled());

        // Ticking the row enables cancel; cancelling must empty the gateway's update map.
        rv.getChildAt(0).findViewById(R.id.cb).performClick();
        list.findViewById(R.id.btnCancel).performClick();
        assertTrue(AppRun.waitFor(() -> gw.data("device_updates", java.util.HashMap::new).isEmpty(), 10000));
        // the list is queried again after the cancel
        assertTrue(AppRun.waitFor(() -> server.getReceived("version_mgmt", "query_device_update_state").size() >= 2, 10000));
    }

    @Test
    public void copiesDeviceMacFromList() throws Exception {
        Activity settings = MineRun.open(MineRun.toMineTab(), R.id.cl_settings);
        Activity devices = MineRun.open(settings, R.id.ll_setting_device);
        // row 1: the demo background music speaker, a plain single device (row 0 is the gateway)
        TextView mac = MineRun.rows(devices, R.id.rv_device, 2).getChildAt(1).findViewById(R.id.tv_device_mac);
        // Tapping the MAC copies it; the clipboard must then hold the same text the row shows.
        mac.performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                devices.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("B0C1D2E3F4A5", mac.getText().toString());
        assertEquals("B0C1D2E3F4A5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void addDeviceGuideLeadsToZigBeeAdd() throws Exception {
        Activity settings = MineRun.open(MineRun.toMineTab(), R.id.cl_settings);
        Activity devices = MineRun.open(settings, R.id.ll_setting_device);
        MineRun.titleRight(devices);
        Activity groups = MineRun.next(devices, com.peldelia.home.DeviceGroupActivity.class);
        MineRun.rows(groups, R.id.rv_device_type, 1).getChildAt(0).performClick();
        Activity guide = MineRun.next(groups, com.peldelia.guide.AddDeviceGuideActivity.class);
        String url = shadowOf((android.webkit.WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The guide loads a local HTML page with the device type as a query parameter.
        assertTrue(url, url.startsWith("file:///android_asset/guide/guide.html?type="));

        guide.findViewById(R.id.btn_add).performClick();
        assertNotNull(MineRun.next(guide, com.peldelia.home.AddZigBeeDeviceActivity.class));
        // Adding from the guide opens the ZigBee add screen and finishes the guide, so it is not
        // left in the back stack.
        assertTrue(guide.isFinishing());
    }
}
