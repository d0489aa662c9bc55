package com.peldelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.zonemodule.ui.ZoneEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.HomeData;

/** The zone tab: the zones, arming one, its sensors with their signal; editing a zone's sensors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ZoneTest extends HomeRun.WithServer {

    @Test
    public void armAZoneSeeItsSensorsAndEditAnother() throws Exception {
        Activity main = HomeRun.toHome(server);
        ((BottomNavigationView) main.findViewById(R.id.bnv_main)).setSelectedItemId(R.id.nav_defence);
        ViewGroup zones = main.findViewById(R.id.rv_zone_list);
        // awaitRow returns null on timeout, which the next assertion turns into a plain failure.
        View always = HomeRun.awaitRow(zones, "Always");
        assertNotNull(always);
        assertTrue(HomeRun.texts(zones).containsAll(List.of("Away", "Home", "Night")));

        // arming "Always" (its sensor: the smoke sensor): the others are disarmed
        always.performClick();
        // The request's zone object carries the id of the tapped zone, 4 for Always in the demo
        // data.
        assertEquals(4, server.awaitReceived("zone_mgmt", "zone_switch", 10000).getAsJsonObject("zone").get("id").getAsInt());
        HomeData h = HomeRun.home(server);
        assertTrue(AppRun.waitFor(() -> "on".equals(h.zones.get(4).state), 10000));
        assertEquals("off", h.zones.get(1).state);
        ViewGroup sensors = main.findViewById(R.id.rv_zone_device_list);
        View smoke = HomeRun.awaitRow(sensors, "Smoke sensor");
        assertNotNull(smoke);
        // the signal from device_rssi_query (the stand-in gives sensor 9 -58 dBm)
        assertNotNull(server.lastReceived("device_mgmt", "device_rssi_query"));
        assertTrue(AppRun.waitFor(() -> HomeRun.texts(HomeRun.row(sensors, "Smoke sensor")).contains("RSSI: -58 dBm"), 10000));

        // edit: choose "Away" and add the smoke sensor to it
        Activity edit = AppRun.start(new android.content.Intent(main, ZoneEditActivity.class));
        ViewGroup editZones = edit.findViewById(R.id.rv_zone_list);
        HomeRun.awaitRow(editZones, "Away").performClick();
        ViewGroup editSensors = edit.findViewById(R.id.rv_zone_device_list);
        // The switch on the smoke sensor row adds it to the zone chosen above.
        HomeRun.awaitRow(editSensors, "Smoke sensor").findViewById(R.id.iv_switch).performClick();
        HomeRun.titleRight(edit, 0).performClick();
        // Four zone_edit requests are awaited, one for each of the four zones listed, before the
        // stored sensors are read.
        assertTrue(AppRun.waitFor(() -> server.getReceived("zone_mgmt", "zone_edit").size() == 4, 15000));
        assertTrue(h.zones.get(1).sensors.contains(9));
        // Zone 1, Away, now holds the smoke sensor 9 next to the door contact 8, and the edit
        // leaves Always armed.
        assertTrue(h.zones.get(1).sensors.contains(8));
        assertEquals("on", h.zones.get(4).state);
    }
}
