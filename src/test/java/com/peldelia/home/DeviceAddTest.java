/*
 * Adds devices from the home tab and checks both the messages the test server receives and the
 * server's home data afterwards. One test opens a ZigBee join, identifies the light that joins,
 * opens its edit screen, and checks that destroying the screen closes the join. The other
 * discovers a Wi-Fi device by MAC, binds it into a chosen room, and finds the device in that room.
 * The tall screen qualifier lets RecyclerViews lay out enough rows for the row lookups to find
 * their children.
 */
package com.peldelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.guide.AddDeviceGuideActivity;
import com.peldelia.product.common.DeviceEditMulAttrActivity;
import com.peldelia.product.common.WifiDeviceBindActivity;
import com.peldelia.room.ui.ChooseRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.HomeData;

/** Adding a ZigBee device and a Wi-Fi (TCP) device from the home tab's "+". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class DeviceAddTest extends HomeRun.WithServer {

    @Test
    public void zigbeeDeviceJoinsIsIdentifiedAndOpensItsEditScreen() throws Exception {
        Activity main = HomeRun.toHome(server);
        Activity group = HomeRun.open(main, main.findViewById(R.id.iv_add_device));
        assertTrue(group instanceof DeviceGroupActivity);
        RecyclerView types = group.findViewById(R.id.rv_device_type);
        // Waits up to 5 seconds for the first device-type row, then opens the screen it leads to.
        View first = AppRun.waitFor(() -> types.getChildAt(0), 5000);
        Activity guide = HomeRun.open(group, first);
        assertTrue(guide instanceof AddDeviceGuideActivity);
        // the guide page it loads, and the error page it falls back to, are the app's assets
        android.webkit.WebView web = guide.findViewById(R.id.web_view);
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        guide.getAssets().open(url.substring("file:///android_asset/".length(), url.indexOf('?'))).close();
        // Reporting a load error with null request and error makes the guide load its fallback
        // page.
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        // The fallback URL is cut only at the prefix, so it has to carry no query for the asset
        // lookup to succeed.
        guide.getAssets().open(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl().substring("file:///android_asset/".length())).close();
        guide.findViewById(R.id.btn_add).performClick();
        // Robolectric records the started intent but does not run the activity, so the screen is
        // built from that intent and set up by hand.
        android.content.Intent toAdd = org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals(AddZigBeeDeviceActivity.class.getName(), toAdd.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<AddZigBeeDeviceActivity> adding =
                org.robolectric.Robolectric.buildActivity(AddZigBeeDeviceActivity.class, toAdd).setup();
        Activity add = adding.get();

        // the join is opened, the stand-in lets its waiting light join and reports it
        assertEquals(250, server.awaitReceived("gateway_mgmt", "zb_net_open", 5000).get("time").getAsInt());
        RecyclerView joined = add.findViewById(R.id.rv_device);
        View row = HomeRun.awaitRow(joined, "New light");
        assertNotNull(row);
        // The joined light is the second "On/Off Light" in the server's home data, after the light
        // the home already had.
        int newId = HomeRun.home(server).devicesOfType("On/Off Light").get(1).id;

        row.performClick();
        JsonObject identify = server.awaitReceived("control_mgmt", "identify", 5000);
        assertEquals(newId, identify.getAsJsonObject("device").get("device_id").getAsInt());

        // The edit screen gets the new device's id as the "deviceId" extra; the default of -1
        // makes the assertion fail if the extra is missing.
        Activity edit = HomeRun.open(add, row.findViewById(R.id.iv_device_edit));
        assertTrue(edit instanceof DeviceEditMulAttrActivity);
        assertEquals(newId, edit.getIntent().getIntExtra("deviceId", -1));

        // Clearing what was received keeps the next wait from returning the earlier opening
        // message.
        server.clearReceived();
        // Pausing, stopping and destroying the screen sends zb_net_open again, this time with a
        // time of 0.
        adding.pause().stop().destroy();
        JsonObject close = server.awaitReceived("gateway_mgmt", "zb_net_open", 5000);
        assertEquals(0, close.get("time").getAsInt());
    }

    @Test
    public void wifiDeviceIsDiscoveredAndBoundIntoARoom() throws Exception {
        Activity main = HomeRun.toHome(server);
        // The Wi-Fi add screen is started directly, and its row is found by the device's MAC.
        Activity add = AppRun.start(new android.content.Intent(main, AddWifiDeviceActivity.class));
        RecyclerView found = add.findViewById(R.id.rv_music_device);
        View row = HomeRun.awaitRow(found, "A0B1C2D3E4F5");
        assertNotNull(row);
        row.performClick();
        HomeRun.confirm("是否绑定该设备？");
        Activity bind = AppRun.next(add, 5000);
        assertTrue(bind instanceof WifiDeviceBindActivity);

        Activity choose = HomeRun.open(bind, bind.findViewById(R.id.iv_room_edit));
        assertTrue(choose instanceof ChooseRoomActivity);
        RecyclerView rooms = choose.findViewById(R.id.srv_room_list);
        HomeRun.awaitRow(rooms, "Bedroom").performClick();
        // Passes the chosen room back to the bind screen as the result of the room picker.
        HomeRun.deliverResult(bind, choose);

        // The first button on the right of the title bar submits the bind.
        HomeRun.titleRight(bind, 0).performClick();
        JsonObject req = server.awaitReceived("device_mgmt", "bind_tcp_device", 5000);
        assertNotNull(req);
        assertTrue(AppRun.waitFor(bind::isFinishing, 5000));
        HomeData.Device d = null;
        // Any device with this MAC can match; if several do, the last one in iteration order wins.
        for (HomeData.Device x : HomeRun.home(server).devices.values()) {
            d = "A0B1C2D3E4F5".equals(x.mac) ? x : d;
        }
        assertNotNull(d);
        // Bedroom has room id 2 in the server's home data.
        assertEquals(2, d.roomId);
    }
}
