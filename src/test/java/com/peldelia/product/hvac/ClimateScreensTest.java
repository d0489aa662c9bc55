/*
 * Robolectric tests that open climate devices from the home grid: floor heating, the 355, 307 and
 * 332 fresh-air units, and the RS485 bus air conditioner and fresh air. Each test waits for the
 * screen to show the device's state, acts on one control, and then checks the server's stored
 * status through `status`. The bus devices are checked by the command codes the gateway recorded,
 * through `sent`. The last test first replaces the bus fresh air's command list in the server
 * data, and then checks that the screen shows the state it reads back.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonParser;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.datatransport.control.DTAirConditionControlActivity;
import com.peldelia.product.floorheating.FloorHeatingActivity;
import com.peldelia.product.freshair.FreshAir332Activity;
import com.peldelia.product.freshair.FreshAirActivity;
import com.peldelia.product.freshair.FreshAirOfDataTransportControlActivity;
import com.peldelia.product.thermostat.control.FreshAir307Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Floor heating, fresh air and the bus air conditioner / fresh air screens, from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ClimateScreensTest extends HvacRun.WithServer {

    /**
     * Reads one status key of the named device under the state lock, returning null when the key
     * is absent.
     */
    private String status(String device, String key) {
        synchronized (server.getState()) {
            com.google.gson.JsonElement e = HvacRun.gwDevice(server, HvacRun.idOf(server, device)).status.get(key);
            return e == null ? null : e.getAsString();
        }
    }

    @Test
    public void floorHeatingShowsItsStatusAndTurnsOff() throws Exception {
        // The set point shows as "23" once the status arrives.
        Activity a = HvacRun.openFromHome("Floor heating 354");
        assertTrue(a instanceof FloorHeatingActivity);
        assertTrue(AppRun.waitFor(() -> "23".equals(HvacRun.text(a, R.id.tv_temperature_number)), 10000));
        assertTrue(a.findViewById(R.id.btn_power).isSelected()); // on
        a.findViewById(R.id.btn_power).performClick();
        assertTrue(AppRun.waitFor(() -> !a.findViewById(R.id.btn_power).isSelected(), 10000));
        // The server must hold "off" in sys_mode, not just the button state.
        assertEquals("off", status("Floor heating 354", "sys_mode"));
    }

    @Test
    public void freshAirTurnsOff() throws Exception {
        Activity a = HvacRun.openFromHome("Fresh air 355");
        // Compares the exact class, so a subclass screen would fail this check.
        assertEquals(FreshAirActivity.class, a.getClass());
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.btn_off).isSelected(), 10000));
        a.findViewById(R.id.btn_off).performClick();
        assertTrue(AppRun.waitFor(() -> !a.findViewById(R.id.btn_off).isSelected(), 10000));
        // After the click, the server stores fan_mode "off" for this unit.
        assertEquals("off", status("Fresh air 355", "fan_mode"));
    }

    @Test
    public void freshAir307SetsTheHighSpeed() throws Exception {
        Activity a = HvacRun.openFromHome("Fresh air 307");
        assertTrue(a instanceof FreshAir307Activity);
        a.findViewById(R.id.btn_speed_high).performClick();
        assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.btn_speed_high).isSelected(), 10000));
        // The high-speed button must end selected, and the server must store fan_mode "high".
        assertEquals("high", status("Fresh air 307", "fan_mode"));
    }

    @Test
    public void freshAir332PowerTurnsOff() throws Exception {
        Activity a = HvacRun.openFromHome("Fresh air 332");
        assertTrue(a instanceof FreshAir332Activity);
        assertTrue(AppRun.waitFor(() -> "已开机".equals(HvacRun.text(a, R.id.tv_power_status)), 10000));
        // `ib_power` toggles the unit from the "已开机" status to "已关机", and the server then stores
        // fan_mode "off".
        a.findViewById(R.id.ib_power).performClick();
        assertTrue(AppRun.waitFor(() -> "已关机".equals(HvacRun.text(a, R.id.tv_power_status)), 10000));
        assertEquals("off", status("Fresh air 332", "fan_mode"));
    }

    @Test
    public void busAirConditionerAndFreshAirSendTheirOnCommands() throws Exception {
        Activity main = HvacRun.toMain();
        Activity ac = HvacRun.openFromHome(main, "485 AC");
        assertTrue(ac instanceof DTAirConditionControlActivity);
        assertTrue(AppRun.waitFor(() -> ac.findViewById(R.id.btn_on).isActivated(), 10000)); // the command list is loaded first
        ac.findViewById(R.id.btn_on).performClick();
        // Waits until the gateway has recorded a command containing the on code for this screen.
        assertTrue(AppRun.waitFor(() -> sent("A10101"), 10000));
        // Finished so that the next `openFromHome` starts from the main screen with this screen
        // closed.
        ac.finish();

        Activity air = HvacRun.openFromHome(main, "485 fresh air");
        assertTrue(air instanceof FreshAirOfDataTransportControlActivity);
        assertTrue(AppRun.waitFor(() -> air.findViewById(R.id.btn_on).isActivated(), 10000));
        air.findViewById(R.id.btn_on).performClick();
        assertTrue(AppRun.waitFor(() -> sent("F10101"), 10000));
    }

    @Test
    public void busFreshAirShowsTheStateItReadsBack() throws Exception {
        Activity main = HvacRun.toMain();
        // the query command reads back the "on" frame
        int id = HvacRun.idOf(server, "485 fresh air");
        synchronized (server.getState()) {
            // Replaces the device's command list with an "on" entry that has control, back and
            // query codes, plus a separate query entry; the codes are compared as they stand.
            HvacRun.gwData(server).cmds.put(id, JsonParser.parseString("["
                    + "{\"name\":\"开\",\"control\":\"F10101\",\"back\":\"F1B101\",\"query\":\"F10300\",\"index\":-1,\"delay\":100,\"isstudy\":-1},"
                    + "{\"name\":\"查询\",\"control\":\"F10300\",\"back\":\"\",\"query\":\"\",\"index\":-1,\"delay\":100,\"isstudy\":-1}]").getAsJsonArray());
        }
        Activity air = HvacRun.openFromHome(main, "485 fresh air");
        assertTrue(air instanceof FreshAirOfDataTransportControlActivity);
        // The on button being selected means the screen matched the reply to its query against the
        // "on" entry.
        assertTrue(AppRun.waitFor(() -> air.findViewById(R.id.btn_on).isSelected(), 10000));
    }

    /**
     * Matches the code anywhere in the text of the whole recorded list, so it also matches if the
     * code sits inside another field.
     */
    private boolean sent(String code) {
        synchronized (server.getState()) {
            return HvacRun.gwData(server).sent.toString().contains(code);
        }
    }
}
