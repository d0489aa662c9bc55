package com.peldelia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.HomeData;

/** The home tab from device_query, room_query and device_state_get; reports refresh it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTabTest extends HomeRun.WithServer {

    @Test
    public void homeShowsGatewayRoomsAndDevicesAndFollowsReports() throws Exception {
        // toHome returns only once the device list shows the ceiling light, so the rows asserted
        // below are already laid out or about to be.
        Activity main = HomeRun.toHome(server);
        assertEquals("Home", ((TextView) main.findViewById(R.id.tv_gateway_name)).getText().toString());
        // The whole TabLayout tree is searched, so tab titles come back mixed with any other
        // visible texts under it; containsAll ignores the extras and the order.
        List<String> tabs = HomeRun.texts(main.findViewById(R.id.tbl_room));
        assertTrue(tabs.toString(), tabs.containsAll(List.of("Living room", "Bedroom", "Kitchen")));
        RecyclerView rv = main.findViewById(R.id.rv_device);
        View light = HomeRun.awaitRow(rv, "Ceiling light");
        // The demo ceiling light starts off, so before any report its row carries the 已关闭 status
        // text.
        assertTrue(HomeRun.texts(light).contains("已关闭"));
        assertNotNull(HomeRun.awaitRow(rv, "Socket"));

        // the gateway reports a change made elsewhere: the row follows
        HomeData.Device d = HomeRun.home(server).device(1);
        synchronized (server.getState()) {
            d.status.addProperty("state", "on");
        }
        // The body wraps the device's status JSON under device, as the gateway would push it;
        // nothing in the app is called directly.
        JsonObject body = new JsonObject();
        body.add("device", d.statusJson());
        server.report(HomeRun.SN, "control_mgmt", "device_state_report", body);
        // The row is looked up again on each poll, because the list may rebind or replace its row
        // views when the report arrives.
        assertTrue(AppRun.waitFor(() -> HomeRun.texts(HomeRun.row(rv, "Ceiling light")).contains("已打开"), 10000));
    }

    /**
     * Selecting a room tab narrows the device list to that room, and the type filter narrows the
     * full list to one category.
     */
    @Test
    public void roomTabAndTypeFilterNarrowTheList() throws Exception {
        Activity main = HomeRun.toHome(server);
        TabLayout rooms = main.findViewById(R.id.tbl_room);
        RecyclerView rv = main.findViewById(R.id.rv_device);
        // the bedroom's air conditioner shows its power reading (1520 -> 1.520KW)
        selectRoom(rooms, "Bedroom");
        View ac = HomeRun.awaitRow(rv, "Air conditioner");
        assertNotNull(HomeRun.texts(rv).toString(), ac);
        assertTrue(HomeRun.texts(ac).toString(), HomeRun.texts(ac).contains("1.520KW"));
        selectRoom(rooms, "Kitchen");
        // Waiting for Relay confirms that the kitchen's list has replaced the bedroom's before the
        // snapshot below is taken.
        assertTrue(AppRun.waitFor(() -> HomeRun.texts(rv).contains("Relay"), 10000));
        List<String> shown = HomeRun.texts(rv);
        assertTrue(shown.toString(), shown.contains("Relay"));
        assertTrue(shown.toString(), shown.contains("Smoke sensor"));
        // The ceiling light is not in the kitchen, so its absence shows the list was replaced
        // rather than extended.
        assertFalse(shown.toString(), shown.contains("Ceiling light"));

        // back to all devices, then the type filter "照明" (lights): only lights stay
        rooms.getTabAt(0).select();
        // The ceiling light coming back confirms the unfiltered list is shown before the filter is
        // opened.
        assertTrue(AppRun.waitFor(() -> HomeRun.texts(rv).contains("Ceiling light"), 10000));
        // iv_type opens the vertical type strip, whose tabs fill in later, so more than one tab is
        // awaited before indexing.
        main.findViewById(R.id.iv_type).performClick();
        q.rorbin.verticaltablayout.VerticalTabLayout types = main.findViewById(R.id.tab_device_type);
        AppRun.waitFor(() -> types.getTabCount() > 1, 5000);
        // The label of tab 1 is checked before it is tapped, so a different category order fails
        // here and not in the list checks.
        assertTrue(HomeRun.texts(types).toString(), HomeRun.texts(types.getTabAt(1)).contains("照明"));
        types.getTabAt(1).performClick();
        // The socket is not a light, so its disappearance is the sign that the filter has been
        // applied.
        assertTrue(AppRun.waitFor(() -> !HomeRun.texts(rv).contains("Socket"), 10000));
        List<String> lights = HomeRun.texts(rv);
        assertTrue(lights.toString(), lights.containsAll(List.of("Ceiling light", "Dimmer", "Colour light")));
        assertFalse(lights.toString(), lights.contains("Curtain"));
    }

    /**
     * A light sensor added only for this test must appear under the environment filter of the room
     * it is put in.
     */
    @Test
    public void environmentFilterListsTheRoomsLightSensor() throws Exception {
        // The device is added before toHome, so the app's first device_query already includes it;
        // room id 3 puts it in the kitchen checked below.
        synchronized (server.getState()) {
            HomeRun.home(server).addDevice("Lux sensor", "Light Sensor", "LightS", "LS301-1", 3, "{\"lux\":300}");
        }
        Activity main = HomeRun.toHome(server);
        TabLayout rooms = main.findViewById(R.id.tbl_room);
        RecyclerView rv = main.findViewById(R.id.rv_device);
        selectRoom(rooms, "Kitchen");
        assertTrue(AppRun.waitFor(() -> HomeRun.texts(rv).contains("Lux sensor"), 10000));
        // the kitchen's only environment device is the light sensor: the "环境" filter lists it
        main.findViewById(R.id.iv_type).performClick();
        q.rorbin.verticaltablayout.VerticalTabLayout types = main.findViewById(R.id.tab_device_type);
        AppRun.waitFor(() -> types.getTabCount() > 1, 5000);
        // The environment tab is found by its label rather than by a fixed index; the last match
        // wins, and -1 remains if no tab carries the label.
        int env = -1;
        for (int i = 0; i < types.getTabCount(); i++) {
            if (HomeRun.texts(types.getTabAt(i)).contains("环境")) {
                env = i;
            }
        }
        // Requiring env > 0 also rules out the first tab, so tab 0 never counts as the environment
        // filter.
        assertTrue(HomeRun.texts(types).toString(), env > 0);
        types.getTabAt(env).performClick();
        // The relay is a kitchen device of another category, so its disappearance shows the filter
        // took effect; the sensor is then checked to still be listed.
        assertTrue(AppRun.waitFor(() -> !HomeRun.texts(rv).contains("Relay"), 10000));
        assertTrue(HomeRun.texts(rv).toString(), AppRun.waitFor(() -> HomeRun.texts(rv).contains("Lux sensor"), 5000));
    }

    @Test
    public void firstUseGuidesShowOnceEach() throws Exception {
        // Clearing the bwFunctionGuide preferences makes every guide count as unseen when the home
        // tab opens.
        com.fentezo.baselib.utils.SPUtils.getSp("bwFunctionGuide").edit().clear().commit();
        Activity main = HomeRun.toHome(server);
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        int dismissed = 0;
        // At most four guides are dismissed one at a time; each tap on a mask should bring the
        // next, and a 5-second wait with no mask ends the loop early.
        for (int i = 0; i < 4; i++) {
            View mask = AppRun.waitFor(() -> guide(content), 5000);
            if (mask == null) {
                break;
            }
            mask.performClick();
            dismissed++;
        }
        // At least three guides must have appeared; the cap of four leaves room for one more
        // without failing.
        assertTrue("guides shown: " + dismissed, dismissed >= 3);
        android.content.SharedPreferences sp = com.fentezo.baselib.utils.SPUtils.getSp("bwFunctionGuide");
        // getBoolean defaults to false, so a key that was never written fails this check just as a
        // false one does.
        assertTrue(sp.getAll().toString(), sp.getBoolean("sort", false) && sp.getBoolean("deviceFilter", false));
        // a guide once dismissed is not shown again
        com.peldelia.home.funtionguide.HomeGuideHelper.getInstance().showGuideView();
        // The condition is never true, so this only lets 1.5 seconds pass for any guide that would
        // appear to be attached.
        AppRun.waitFor(() -> false, 1500);
        assertEquals(null, guide(content));
    }

    /**
     * Selects every tab whose custom view shows the name, so with several matches the last one
     * stays selected; with no match the selection is left unchanged.
     */
    private static void selectRoom(TabLayout rooms, String name) {
        for (int i = 0; i < rooms.getTabCount(); i++) {
            if (HomeRun.texts(rooms.getTabAt(i).getCustomView()).contains(name)) {
                rooms.getTabAt(i).select();
            }
        }
    }

    /**
     * A guide mask is recognised as the first direct child of the content view whose class comes
     * from the guide view library's package; null when none is attached.
     */
    private static View guide(android.view.ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getClass().getName().startsWith("com.binioter.guideview")) {
                return content.getChildAt(i);
            }
        }
        return null;
    }
}
