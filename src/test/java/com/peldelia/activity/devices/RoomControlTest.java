/*
 * Opens device-group and appliance screens from the rooms of the old home grid, taps one control
 * on each, and checks the device_control message the server received for that device. Some tests
 * also check the server's stored status, a follow-up power record query, or the redrawn cell.
 * Several tests change a seeded device's status first so the screen sees it when it opens.
 * awaitControl polls the received messages and returns the device_status of the first control for
 * a device id. BaseMapHas waits on BaseActivity's shared state map before a thermostat screen is
 * used.
 */
package com.peldelia.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.CurtainControlActivity;
import com.peldelia.activity.ElectricQuantityActivity;
import com.peldelia.activity.FloorHeatingActivity;
import com.peldelia.activity.IRTelevisionActivity;
import com.peldelia.activity.LightControlActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.PowerControlActivity;
import com.peldelia.activity.ThermostatACActivity;
import com.peldelia.activity.doorlock.DoorLockHomeActivity;
import com.peldelia.bean.LightModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.HomeData;
import standin.handlers.HvacHandler;

/** The old home grid's room control (rooms as pages, device groups and appliances as rows) and door locks. */
@RunWith(RobolectricTestRunner.class)
public class RoomControlTest extends OldRun.WithServer {

    /**
     * Returns the first matching message, not the latest, so each test sends only one control per
     * device before reading it.
     */
    private JsonObject awaitControl(int deviceId) {
        return AppRun.waitFor(() -> {
            for (JsonObject o : server.getReceived("control_mgmt", "device_control")) {
                if (o.getAsJsonObject("device").get("device_id").getAsInt() == deviceId) {
                    return o.getAsJsonObject("device").getAsJsonObject("device_status");
                }
            }
            return null;
        }, 10000);
    }

    @Test
    public void lightGroupSwitchesALight() throws Exception {
        LightControlActivity light = DevRun.roomRow(0, "lights", LightControlActivity.class);
        ViewGroup grid = light.findViewById(R.id.grid_layout);
        AppRun.waitFor(() -> grid.getChildCount() > 0, 10000);
        View ceiling = grid.getChildAt(0);
        // The first cell must be device 1 before it is tapped, so the later checks all refer to
        // that device.
        assertEquals(1, ((LightModel) ceiling.getTag()).getDevice_id());
        ceiling.performClick();
        // The control is checked first; the redraw and the stored status depend on the server
        // handling it afterwards.
        assertEquals("on", awaitControl(1).get("state").getAsString());
        // the gateway's state report redraws the cell
        assertTrue(AppRun.waitFor(() -> "on".equals(((LightModel) grid.getChildAt(0).getTag()).getState()), 10000));
        assertEquals("on", DevRun.home(server).device(1).status.get("state").getAsString());
    }

    @Test
    public void dimmerDialogSetsTheLevel() throws Exception {
        LightControlActivity light = DevRun.roomRow(1, "lights", LightControlActivity.class);
        ViewGroup grid = light.findViewById(R.id.grid_layout);
        AppRun.waitFor(() -> grid.getChildCount() > 0, 10000);
        grid.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dimmer's tap opens a dialog, and its seek bar is taken from the latest dialog
        // Robolectric recorded.
        SeekBar bar = dialog.findViewById(R.id.seek_bar);
        bar.setProgress(100);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener
        // through its shadow; with progress 100, the test expects level 255 to be sent.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(255, awaitControl(3).get("level").getAsInt());
        synchronized (server.getState()) { // the control is recorded before it is handled
            // The stored level must match the sent level once the handler holding the state lock
            // has finished.
            assertEquals(255, DevRun.home(server).device(3).status.get("level").getAsInt());
        }
    }

    @Test
    public void powerGroupSwitchesTheSocketAndShowsItsRecords() throws Exception {
        PowerControlActivity power = DevRun.roomRow(0, "power", PowerControlActivity.class);
        AppRun.waitFor(() -> !DevRun.all(power, R.id.iv_state).isEmpty(), 10000);
        DevRun.all(power, R.id.iv_state).get(0).performClick();
        // Tapping the first socket's state icon is expected to send off, the opposite of its
        // seeded state.
        assertEquals("off", awaitControl(2).get("state").getAsString());
        DevRun.all(power, R.id.iv_info).get(0).performClick();
        DevRun.next(power, ElectricQuantityActivity.class);
        // Opening the records screen must query power records for the same device 2.
        JsonObject query = AppRun.waitFor(() -> server.lastReceived("power_mgmt", "power_record_query"), 10000);
        assertEquals(2, query.getAsJsonObject("device").get("device_id").getAsInt());
    }

    @Test
    public void curtainGroupOpensTheCurtain() throws Exception {
        // The blind is added in room 1 with state off so the group lists it and a sent "on" comes
        // from the tap.
        HomeData.Device c = DevRun.home(server).addDevice("Blind", "Window Covering Device", "LiftC", "MT302-1", 1,
                "{\"state\":\"off\"}");
        CurtainControlActivity curtain = DevRun.roomRow(0, "curtains", CurtainControlActivity.class);
        View up = AppRun.waitFor(() -> {
            // Several turn_on buttons can appear, so each one climbs from its parent upwards to
            // the first tagged ancestor and keeps the button whose model is the blind.
            for (View v : DevRun.all(curtain, R.id.turn_on)) {
                // the row (its tag the curtain's model) of the blind
                Object tag = ((View) v.getParent()).getTag();
                for (View p = v; tag == null && p.getParent() instanceof View; p = (View) p.getParent()) {
                    tag = ((View) p.getParent()).getTag();
                }
                if (tag instanceof com.peldelia.bean.DeviceModel && ((com.peldelia.bean.DeviceModel) tag).getDevice_id() == c.id) {
                    return v;
                }
            }
            return null;
        }, 10000);
        up.performClick();
        assertEquals("on", awaitControl(c.id).get("state").getAsString());
    }

    @Test
    public void thermostatLeavesHomeMode() throws Exception {
        // The thermostat is marked online before its screen opens.
        DevRun.home(server).device(14).status.addProperty("state", "online");
        ThermostatACActivity t = DevRun.roomRow(0, "Thermostat", ThermostatACActivity.class);
        // Waits until BaseActivity's state map holds device 14, so the leave-home button works on
        // loaded state.
        AppRun.waitFor(() -> BaseMapHas(14), 10000);
        t.findViewById(R.id.btn_out).performClick();
        assertEquals("leave_home", awaitControl(14).get("work_mode").getAsString());
    }

    @Test
    public void floorHeatingRaisesTheSetPoint() throws Exception {
        DevRun.home(server).device(15).status.addProperty("state", "online");
        DevRun.home(server).device(15).status.addProperty("work_mode", "normal");
        FloorHeatingActivity f = DevRun.roomRow(1, "Floor heating", FloorHeatingActivity.class);
        AppRun.waitFor(() -> BaseMapHas(15), 10000);
        f.findViewById(R.id.btn_add).performClick();
        // Only the presence of heatpoint is checked, not its value after the raise.
        assertNotNull(awaitControl(15).get("heatpoint"));
    }

    /** A thermostat in heat mode that reports no heat setpoint still opens and shows its mode. */
    @Test
    public void thermostatInHeatModeWithoutSetPointShowsTheMode() throws Exception {
        DevRun.home(server).device(14).status.addProperty("state", "online");
        DevRun.home(server).device(14).status.addProperty("sys_mode", "heat");
        // Removing heatpoint leaves a heat-mode status with no setpoint for the screen to handle.
        DevRun.home(server).device(14).status.remove("heatpoint");
        ThermostatACActivity t = DevRun.roomRow(0, "Thermostat", ThermostatACActivity.class);
        AppRun.waitFor(() -> BaseMapHas(14), 10000);
        String heat = t.getString(R.string.tohot);
        // The mode label must show the tohot string within 5 seconds.
        assertTrue(AppRun.waitFor(() -> heat.contentEquals(((android.widget.TextView) t.findViewById(R.id.tv_sys_model)).getText()), 5000));
    }

    @Test
    public void irTelevisionSendsALearnedKey() throws Exception {
        JsonArray keys = JsonParser.parseString(
                "[{\"name\":\"电源\",\"index\":2,\"isstudy\":1,\"control\":\"\",\"query\":\"\",\"back\":\"\",\"delay\":0}]")
                .getAsJsonArray();
        // A single learned key with index 2 is stored for device 19 before the TV screen loads.
        HvacHandler.data(server.getState().gateway(OldRun.SN)).cmds.put(19, keys);
        IRTelevisionActivity tv = DevRun.roomRow(0, "TV", IRTelevisionActivity.class);
        AppRun.waitFor(() -> tv.findViewById(R.id.btn_power).getTag() != null, 10000);
        tv.findViewById(R.id.btn_power).performClick();
        JsonObject sent = awaitControl(19);
        assertEquals("电源", sent.get("name").getAsString());
        assertEquals(2, sent.get("index").getAsInt());
    }

    @Test
    public void dataTransportAcSendsItsBusCommand() throws Exception {
        // Stays -1 if no device is named "485 AC", in which case awaitControl times out.
        int id = -1;
        for (HomeData.Device d : DevRun.home(server).devices.values()) {
            if ("485 AC".equals(d.name)) {
                id = d.id;
            }
        }
        com.peldelia.activity.DataTransportACActivity ac =
                DevRun.roomRow(0, "485 AC", com.peldelia.activity.DataTransportACActivity.class);
        // The open button gets its tag only after the screen loads, so the click waits for it.
        AppRun.waitFor(() -> ac.findViewById(R.id.btn_open).getTag() != null, 10000);
        ac.findViewById(R.id.btn_open).performClick();
        assertEquals("A10101", awaitControl(id).get("cmd").getAsString());
    }

    @Test
    public void customBusDeviceSendsAListedCommand() throws Exception {
        int id = -1;
        for (HomeData.Device d : DevRun.home(server).devices.values()) {
            if ("Custom 485".equals(d.name)) {
                id = d.id;
            }
        }
        com.peldelia.activity.CustomDeviceSettingActivity custom =
                DevRun.roomRow(0, "Custom 485", com.peldelia.activity.CustomDeviceSettingActivity.class);
        android.widget.GridView keys = custom.findViewById(R.id.gridView);
        AppRun.waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() >= 2, 10000);
        // Position 1 is the second listed command, which is expected to send 010500000000CDCA.
        keys.performItemClick(null, 1, 1);
        assertEquals("010500000000CDCA", awaitControl(id).get("cmd").getAsString());
    }

    @Test
    public void doorLockOpensAWokenLock() throws Exception {
        // The lock is marked awake with wake 1 before its screen opens.
        DevRun.home(server).device(12).status.addProperty("wake", 1);
        DoorLockHomeActivity door = DevRun.gridCell(5, DoorLockHomeActivity.class, 12);
        AppRun.waitFor(() -> !DevRun.all(door, R.id.rel_door).isEmpty(), 10000);
        DevRun.all(door, R.id.rel_door).get(0).performClick();
        assertEquals("on", awaitControl(12).get("state").getAsString());
    }

    private static boolean BaseMapHas(int id) {
        // Reads BaseActivity's static state map, which persists between screens.
        return com.peldelia.activity.BaseActivity.getStateMap().get(id) != null;
    }
}
