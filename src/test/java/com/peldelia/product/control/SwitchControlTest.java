/*
 * Robolectric tests that switch devices from their home-grid rows and check three things: the
 * command the server received, the server's stored state, and the row's label. A click on
 * `tv_switch` toggles a device, and a click with 0 opens its screen. The socket test goes on to
 * the power-record screen and its query to the server.
 */
package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.common.PowerInfoNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Switch lights, sockets, relays and the smart air switch from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SwitchControlTest extends ControlRun.WithServer {

    @Test
    public void lightRelayAndAirSwitchGoOnAndOffFromTheGrid() throws Exception {
        Activity main = ControlRun.toHome();
        // The light starts off, so the toggle must send state "on" in a `device_control` request.
        ControlRun.click(main, "Ceiling light", R.id.tv_switch);
        JsonObject sent = ControlRun.received(server, "control_mgmt", "device_control", 1);
        assertEquals("on", sent.getAsJsonObject("device").getAsJsonObject("device_status").get("state").getAsString());
        assertTrue(ControlRun.waitRowText(main, "Ceiling light", R.id.tv_switch, "已打开"));
        // The server's stored state is checked as well as the row label, so a label that changed
        // without a command fails.
        assertEquals("on", ControlRun.status(server, "Ceiling light", "state"));

        ControlRun.click(main, "Relay", R.id.tv_switch);
        assertTrue(ControlRun.waitRowText(main, "Relay", R.id.tv_switch, "已打开"));

        ControlRun.click(main, "Air switch", R.id.tv_switch);
        // The air switch ends on the "已关闭" label and the server's "off" state, so unlike the light
        // it starts on.
        assertTrue(ControlRun.waitRowText(main, "Air switch", R.id.tv_switch, "已关闭"));
        assertEquals("off", ControlRun.status(server, "Air switch", "state"));
    }

    @Test
    public void meteringSocketOpensItsPowerRecords() throws Exception {
        Activity main = ControlRun.toHome();
        ControlRun.click(main, "Socket", R.id.tv_switch);
        // The socket toggles to the "已关闭" label before its screen is opened.
        assertTrue(ControlRun.waitRowText(main, "Socket", R.id.tv_switch, "已关闭"));

        // A click with 0 instead of `tv_switch` opens the device's screen rather than toggling it.
        ControlRun.click(main, "Socket", 0);
        Activity power = ControlRun.next(main);
        assertTrue(power instanceof PowerInfoNewActivity);
        // Opening the screen must trigger a `power_record_query` to the server.
        JsonObject q = ControlRun.received(server, "power_mgmt", "power_record_query", 1);
        assertNotNull(q);
        TextView total = power.findViewById(R.id.tvCurPowerConsumptionV);
        // Only checks that the total consumption field has some text once the query is answered,
        // not its value.
        assertTrue(AppRun.waitFor(() -> total.getText().length() > 0, 10000));
    }
}
