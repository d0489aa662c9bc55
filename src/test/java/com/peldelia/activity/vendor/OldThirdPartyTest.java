/*
 * Drives the older app's add flow for a third-party device in Robolectric, from the device manager
 * groups screen to the search screen, then checks the bind request the test server received. The
 * server field comes from VendorRun.WithServer, which starts the server before the test and runs
 * VendorRun.stop after it. Each screen is taken with VendorRun.next, which waits up to 10 seconds
 * for the next started activity and fails with an AssertionError naming both classes if a
 * different screen opened. The test uses a simulated module in set-up mode, so the search finds
 * exactly one device.
 */
package com.peldelia.activity.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.DeviceManageGroupActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.hisense.AddDevice4OperateDescriptionActivity;
import com.peldelia.activity.hisense.AddDevice4SelectRoomActivity;
import com.peldelia.activity.hisense.DeviceBrandGroupActivity;
import com.peldelia.activity.hisense.SearchDeviceActivity;
import com.peldelia.activity.hisense.SelectDeviceTypeActivity;
import com.peldelia.activity.hisense.ThirdPartDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The older version's third-party devices: device manager groups -> third-party list -> brand ->
 * type -> name -> instructions -> smart-config search (simulated module) -> bind request to the cloud.
 * Nothing in the older app opens the device manager groups screen: it is started as the host starts a registered screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OldThirdPartyTest extends VendorRun.WithServer {

    @Test
    public void searchAndAddModule() throws Exception {
        OldRun.toMain();
        // The groups screen is started by its own explicit intent, after OldRun.toMain has brought
        // the app to its main screen.
        DeviceManageGroupActivity groups = (DeviceManageGroupActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), DeviceManageGroupActivity.class));
        ListView rows = groups.findViewById(R.id.settings_listview);
        // Position 1 with id 1 is the list's second row, the one that opens the third-party device
        // list.
        rows.performItemClick(null, 1, 1);
        ThirdPartDeviceListActivity list = VendorRun.next(groups, ThirdPartDeviceListActivity.class);
        OldRun.tap(list.findViewById(R.id.btn_add));
        DeviceBrandGroupActivity brands = VendorRun.next(list, DeviceBrandGroupActivity.class);
        ((ListView) brands.findViewById(R.id.settings_listview)).performItemClick(null, 0, 0);
        SelectDeviceTypeActivity types = VendorRun.next(brands, SelectDeviceTypeActivity.class);
        ExpandableListView tree = types.findViewById(R.id.explistview);
        // group 0 is expanded: its first child (the air conditioner) is row 1
        tree.performItemClick(tree.getAdapter().getView(1, null, tree), 1, tree.getAdapter().getItemId(1));
        AddDevice4SelectRoomActivity name = VendorRun.next(types, AddDevice4SelectRoomActivity.class);
        // The name screen's title shows the air conditioner string, which proves the click at row
        // 1 chose that type.
        assertEquals(types.getString(R.string.hisense_ac), ((TextView) name.findViewById(R.id.theme)).getText().toString());
        ((EditText) name.findViewById(R.id.edit_device_name)).setText("Living AC");
        OldRun.tap(name.findViewById(R.id.btn_next_step));
        AddDevice4OperateDescriptionActivity steps = VendorRun.next(name, AddDevice4OperateDescriptionActivity.class);
        OldRun.tap(steps.findViewById(R.id.btn_next_step));
        SearchDeviceActivity search = VendorRun.next(steps, SearchDeviceActivity.class);

        // the module in set-up mode joins and is listed
        ListView found = search.findViewById(R.id.search_device_lv);
        // Waits up to 15 seconds for the count to be exactly one, so a second discovered module
        // also fails the test.
        assertTrue(AppRun.waitFor(() -> found.getAdapter().getCount() == 1, 15000));
        View row = found.getAdapter().getView(0, null, found);
        // The radio button on the adapter-built row view marks the module as selected before
        // connect is tapped.
        row.findViewById(R.id.rb_device).performClick();
        OldRun.tap(search.findViewById(R.id.connect));
        // lastReceived returns null until the bind message arrives, so the wait ends on its first
        // arrival or after 10 seconds.
        assertTrue(AppRun.waitFor(() -> server.lastReceived(" hisense_mgmt", "hisense_addbinduser") != null, 10000));
        JsonObject bind = server.lastReceived(" hisense_mgmt", "hisense_addbinduser").getAsJsonObject("hiParm");
        // The module's id is sent as wifiId.
        assertEquals("86100c00a0050010000000054d101a7b", bind.get("wifiId").getAsString());
        // The alias carries the name typed on the name screen.
        assertEquals("Living AC", bind.get("alias").getAsString());
        assertEquals(OldRun.SN, bind.get("gatewaySn").getAsString());
    }
}
