/*
 * Opens thermostat and panel control screens from the home grid or from the edit map, and checks
 * what they show against the device status the server holds. It also checks that controls on those
 * screens change that status. Set points in the status are in hundredths of a degree and appear on
 * screen as whole degrees, clamped to the device's range. Tests that write or poll the server's
 * status take the monitor of server.getState() around the access. The shown helper walks a view
 * tree for a visible set-point text, because the panels' floor-heating view sits inside a frame.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.thermostat.control.ThermostatACActivityNew;
import com.peldelia.product.thermostat.control.ThermostatFLActivity;
import com.peldelia.product.thermostat.edit.ThermostatACModeActivity;
import com.peldelia.product.thermostat.edit.ThermostatEditActivity;
import com.peldelia.product.trinity_panel.ui.TrinityPanel359MainActivity;
import com.peldelia.product.trinity_panel.ui.TwoInOnePanelMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Thermostats (status, power, scene work modes, the three-in-one panel) from the home grid and the edit map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class ThermostatTest extends HvacRun.WithServer {

    @Test
    public void acThermostatShowsStatusAndTurnsOff() throws Exception {
        Activity a = HvacRun.openFromHome("Thermostat");
        assertTrue(a instanceof ThermostatACActivityNew);
        // status from the gateway: cool, set point 2600 -> 26, room 2700 -> 27.0
        assertTrue(AppRun.waitFor(() -> "制冷".equals(HvacRun.text(a, R.id.tv_mode)), 10000));
        // The set point 2600 becomes "26" by dropping the hundredths.
        assertEquals("26", HvacRun.text(a, R.id.tv_temperature_number));
        assertEquals("当前温度:27.0℃", HvacRun.text(a, R.id.tv_cur_temp));

        // On a running cooling thermostat this button turns it off; the screen only changes after
        // the gateway's reply.
        a.findViewById(R.id.btn_turn_on).performClick();

        assertTrue(AppRun.waitFor(() -> "已关闭".equals(HvacRun.text(a, R.id.tv_mode)), 10000));
        // The off state must also be in the gateway's status for device 14, so the change went out
        // as a control request and is not only shown on screen.
        assertEquals("off", HvacRun.gwDevice(server, 14).status.get("sys_mode").getAsString());
    }

    @Test
    public void setPointOutsideTheRangeShowsTheNearestEnd() throws Exception {
        // The status is written before the screen opens, so the first status request already
        // returns 4050, which is 40.5 degrees.
        synchronized (server.getState()) {
            HvacRun.gwDevice(server, 14).status.addProperty("coolpoint", 4050);
        }
        Activity a = HvacRun.openFromHome("Thermostat");
        assertTrue(AppRun.waitFor(() -> "制冷".equals(HvacRun.text(a, R.id.tv_mode)), 10000));
        // 40.5 is above the top of the cooling range, so the screen shows the upper end, 30.
        assertEquals("30", HvacRun.text(a, R.id.tv_temperature_number));
    }

    @Test
    public void floorHeatingThermostatShowsItsSetPoint() throws Exception {
        Activity a = HvacRun.openFromHome("Floor heating");
        assertTrue(a instanceof ThermostatFLActivity);
        // heatpoint 2200 -> 22, inside the floor heating's range 5..35
        assertTrue(AppRun.waitFor(() -> "22".equals(HvacRun.text(a, R.id.tv_temperature_number)), 10000));
    }

    @Test
    public void threeInOnePanelShowsItsAirConditionerAndFloorHeating() throws Exception {
        Activity a = HvacRun.openFromHome("Panel AC");
        assertTrue(a instanceof TrinityPanel359MainActivity);
        // Waits for both values together, because the mode and the set point can arrive in
        // separate updates.
        assertTrue(AppRun.waitFor(() -> "制热".equals(HvacRun.text(a, R.id.tv_mode))
                && "24".equals(HvacRun.text(a, R.id.tv_temperature_number)), 10000));

        // Switching to the floor-heating tab makes the panel show its second device.
        a.findViewById(R.id.rbFloorHeating).performClick();

        // The panel's floor heating is a separate device with its own name and id.
        int floor = HvacRun.idOf(server, "Panel floor heating");
        // Searched through the frame's subtree, because the set-point view there belongs to the
        // floor-heating tab's layout.
        assertTrue(AppRun.waitFor(() -> shown(a.findViewById(R.id.frameLayout), "22"), 10000));
        // Switching tabs must have asked the gateway for the floor-heating device's state by that
        // id.
        assertTrue(server.getReceived("control_mgmt", "device_state_get").toString().contains("\"device_id\":" + floor));
    }

    /** The two-in-one panel (HV342): no fresh-air tab; its air conditioner turned off, its floor heating shown. */
    @Test
    public void twoInOnePanelTurnsItsAirConditionerOff() throws Exception {
        Activity a = HvacRun.openFromHome("Panel 342");
        assertTrue(a instanceof TwoInOnePanelMainActivity);
        // The HV342 panel hides the fresh-air tab, unlike the three-in-one panel.
        assertEquals(android.view.View.GONE, a.findViewById(R.id.rbFreshAir).getVisibility());
        assertTrue(AppRun.waitFor(() -> "制冷".equals(HvacRun.text(a, R.id.tv_mode))
                && "25".equals(HvacRun.text(a, R.id.tv_temperature_number)), 10000));

        a.findViewById(R.id.btn_turn_on).performClick();
        int ac = HvacRun.idOf(server, "Panel 342");
        // The control reply is asynchronous, so the test polls the gateway status, reading it
        // under the state lock.
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.getState()) {
                return "off".equals(HvacRun.gwDevice(server, ac).status.get("sys_mode").getAsString());
            }
        }, 10000));

        a.findViewById(R.id.rbFloorHeating).performClick();
        // The HV342's floor heating set point is 21, found in the same way as for the three-in-one
        // panel.
        assertTrue(AppRun.waitFor(() -> shown(a.findViewById(R.id.frameLayout), "21"), 10000));
    }

    /** A shown set-point text with this value under v. */
    private static boolean shown(android.view.View v, String value) {
        // isShown is true only when the view and all its ancestors are visible, so a set-point
        // view in a hidden tab never matches; contentEquals compares the CharSequence text without
        // converting it.
        if (v.getId() == R.id.tv_temperature_number && v.isShown() && value.contentEquals(((android.widget.TextView) v).getText())) {
            return true;
        }
        // Depth-first search that stops at the first match; a view that is neither a match nor a
        // group yields false.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) v).getChildAt(i), value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void sceneModesAreReadAndConfigured() throws Exception {
        HvacRun.toMain();
        // Device 14 is the AC thermostat whose status the first tests read.
        Activity edit = HvacRun.openEdit(14);
        assertTrue(edit instanceof ThermostatEditActivity);
        edit.findViewById(R.id.iv_temp_mode_edit).performClick();
        Activity modes = HvacRun.next(edit);
        assertTrue(modes instanceof ThermostatACModeActivity);
        // Both scene modes must be read from the gateway: constant as "制冷26℃" and leave-home as
        // "送风".
        assertTrue(AppRun.waitFor(() -> "制冷26℃".equals(HvacRun.text(modes, R.id.tv_constant_status))
                && "送风".equals(HvacRun.text(modes, R.id.tv_leave_status)), 10000));

        modes.findViewById(R.id.iv_leave_edit).performClick();
        Activity config = HvacRun.next(modes);
        // Chooses heat for the leave-home mode; the title bar's first icon then saves it.
        config.findViewById(R.id.btn_mode_heat).performClick();
        HvacRun.clickTitleIcon(config, 0);

        // The config screen finishes after the save.
        assertTrue(AppRun.waitFor(() -> config.isFinishing(), 10000));
        String leave = HvacRun.gwData(server).workModes.get(14).get("leave_home").toString();
        // An exact string comparison, so the stored leave_home mode must hold only sys_mode heat
        // and heatpoint 1600, which is 16 degrees, in this key order.
        assertEquals("{\"sys_mode\":\"heat\",\"heatpoint\":1600}", leave);
    }
}
