package com.peldelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.google.gson.JsonArray;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.rssi.NoSensorDeviceRssiManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.HomeData;
import standin.handlers.MsgHandler;

/** Device sort, running a scene, quick devices in the banner, ZigBee signal check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeToolsTest extends HomeRun.WithServer {

    /**
     * Saves two quick devices and checks the stored shortcut list, then switches to a second
     * gateway bound to the same account.
     */
    @Test
    public void quickDevicesAreSavedAndTheGatewayListSwitches() throws Exception {
        // The second gateway is added and bound to the account under the state lock before login,
        // so the gateway chooser lists it.
        synchronized (server.getState()) {
            server.getState().addGateway("0A1B2C3D4E5F", "Office", 1);
            server.getState().bind("0A1B2C3D4E5F", "13800000000", 0);
        }
        Activity main = HomeRun.toHome(server);
        Activity quick = HomeRun.open(main, main.findViewById(R.id.iv_quick_setting));
        assertTrue(quick instanceof QuickSettingActivity);
        HomeRun.awaitRow(quick.findViewById(R.id.rv_door_lock), "Front door").performClick();
        HomeRun.awaitRow(quick.findViewById(R.id.rv_contacts), "Door contact").performClick();
        // The idle wait lets both selections settle before the title bar's save button is tapped.
        AppRun.waitFor(() -> false, 300);
        HomeRun.titleRight(quick, 0).performClick();
        assertNotNull(server.awaitReceived("appshortcut_mgmt", "appshortcut_set", 10000));
        JsonArray saved = HomeRun.home(server).quickDevices.get("13800000000");
        assertTrue(saved.toString(), saved.toString().contains("\"productType\":\"Door Lock\",\"deviceId\":12"));
        assertTrue(saved.toString(), saved.toString().contains("\"productType\":\"ContactS\",\"deviceId\":8"));

        // the gateway name opens the list of the account's gateways; another one is entered
        server.clearReceived();
        main.findViewById(R.id.tv_gateway_name).performClick();
        AppRun.waitFor(() -> HomeRun.dialogWith("Office"), 10000);
        HomeRun.tapInDialog("Office");
        HomeRun.confirm("该操作将会切换网关，是否继续？");
        com.google.gson.JsonObject login = server.awaitReceived("user_mgmt", "user_login", 15000);
        assertNotNull(login);
        // The new login is addressed to the serial of the chosen gateway through its to field.
        assertEquals("0A1B2C3D4E5F", login.get("to").getAsString());
    }

    @Test
    public void sortSceneAndSignal() throws Exception {
        Activity main = HomeRun.toHome(server);

        // run a scene from the scene strip
        RecyclerView scenes = main.findViewById(R.id.rv_scene);
        // The first scene row is tapped as soon as one is laid out; any scene will do, since only
        // the scene_exe request is checked.
        AppRun.waitFor(() -> scenes.getChildAt(0), 10000).performClick();
        assertNotNull(server.awaitReceived("scene_mgmt", "scene_exe", 10000));

        // device sort: drag the second device to the top
        main.findViewById(R.id.iv_setting).performClick();
        // The popup entry is matched through the string resource, so the test follows the app's
        // language.
        HomeRun.tapInDialog(main.getString(R.string.app_device_sort));
        Activity sort = AppRun.next(main, 10000);
        assertTrue(sort instanceof DeviceSortActivity);
        RecyclerView list = sort.findViewById(R.id.srv_device_list);
        AppRun.waitFor(() -> list.getChildCount() > 1, 10000);
        // Row 1 is moved to position 0 through the list's own move and idle callbacks rather than
        // touch events.
        HomeRun.drag(list, 1, 0);
        List<Device> sorted = new java.util.ArrayList<>();
        // The stored order is read back from the device module; each batch is appended, while the
        // failure and timeout callbacks add nothing and leave the list empty, so the reads below
        // fail.
        BwSDK.getDeviceModule().querySortedAllDeviceList(new com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener() {
            @Override
            public void onGetDeviceList(List<Device> devices, boolean isEnd) {
                sorted.addAll(devices);
            }

            @Override
            public void onFailed(String msg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
        AppRun.waitFor(() -> !sorted.isEmpty(), 5000);
        // The socket, second before the drag, now leads, and the ceiling light follows it.
        assertEquals("Socket", sorted.get(0).getDeviceName());
        assertEquals("Ceiling light", sorted.get(1).getDeviceName());

        // ZigBee signal and route of the routers
        Activity rssi = AppRun.start(new Intent(main, NoSensorDeviceRssiManageActivity.class));
        // The signal screen is opened directly and must ask the gateway with
        // no_sensor_device_rssi_query.
        assertNotNull(server.awaitReceived("device_mgmt", "no_sensor_device_rssi_query", 10000));
        ViewGroup devs = rssi.findViewById(R.id.rvDev);
        HomeData.Device light = HomeRun.home(server).device(1);
        assertTrue(HomeRun.texts(devs).toString(), AppRun.waitFor(() -> HomeRun.texts(HomeRun.row(devs, "Ceiling light")).contains("RSSI\n " + light.rssi), 15000));
    }

    @Test
    public void bellCountsUnreadMessagesAndOpensThem() throws Exception {
        // The count cache is reached through getInstance, so it is emptied first; otherwise counts
        // from an earlier test could add to the totals expected here.
        com.fentezo.baselib.cache.BwMsgCountCache.getInstance().clearCache();
        com.google.gson.JsonObject alarm = new com.google.gson.JsonObject();
        alarm.addProperty("msg", "Smoke alarm");
        alarm.addProperty("device_id", 9);
        // The alarm for device 9 is stored on the gateway before login, so the count seen after
        // entering is exactly 1.
        MsgHandler.addMessage(server, server.getState().gateway(HomeRun.SN), MsgHandler.ALARM, alarm);
        Activity main = HomeRun.toHome(server);
        com.fentezo.baselib.cache.BwMsgCountCache cache = com.fentezo.baselib.cache.BwMsgCountCache.getInstance();
        assertTrue(AppRun.waitFor(() -> cache.getAllCount() == 1, 10000));
        // a new message reported by the gateway counts on
        MsgHandler.addMessage(server, server.getState().gateway(HomeRun.SN), MsgHandler.ALARM, alarm);
        // The second alarm is added while the app runs; the count reaching 2 shows it was counted
        // without entering again.
        assertTrue(AppRun.waitFor(() -> cache.getAllCount() == 2, 10000));
        Activity msgs = HomeRun.open(main, main.findViewById(R.id.iv_msg));
        assertTrue(msgs instanceof com.peldelia.message.MsgHomeActivity);
    }
}
