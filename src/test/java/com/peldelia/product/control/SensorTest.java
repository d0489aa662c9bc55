/*
 * Robolectric tests that open sensor devices from the home grid and check what their rows and
 * screens show. The temperature/humidity and smoke rows are checked in place through
 * `ControlRun.waitRowText`. The temperature/humidity, air box and presence sensors are each opened
 * from the grid, and `ControlRun.next` picks up the screen that was started. For the presence
 * sensor, the parameters read from the gateway are checked, and one sound-mode change is followed
 * to the command the server received.
 */
package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.airbox.AirBoxDisplayActivity;
import com.peldelia.product.human_exist_sensor.EditHumanExistSensorParametersActivity;
import com.peldelia.product.temhum.TempHumDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Sensors from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class SensorTest extends ControlRun.WithServer {

    /**
     * Throws `ClassCastException` if the view is not a `TextView`, and `NullPointerException` if
     * the id is not in the layout.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sensorsShowTheirValuesAndPresenceParameters() throws Exception {
        Activity main = ControlRun.toHome();
        // The first argument is the row's current text, so a failure shows what the row actually
        // held.
        assertTrue(ControlRun.rowText(main, "Temp/Hum", R.id.tv_temp), ControlRun.waitRowText(main, "Temp/Hum", R.id.tv_temp, "23.5℃"));
        assertTrue(ControlRun.rowText(main, "Smoke sensor", R.id.tv_sensor_status), ControlRun.waitRowText(main, "Smoke sensor", R.id.tv_sensor_status, "正常"));

        ControlRun.click(main, "Temp/Hum", 0);
        Activity th = ControlRun.next(main);
        assertTrue(th instanceof TempHumDisplayActivity);
        // Uses `contains` rather than `equals`, so extra characters such as a unit around "23.5"
        // do not fail the check.
        assertTrue(text(th, R.id.tv_temp), text(th, R.id.tv_temp).contains("23.5"));

        ControlRun.click(main, "Air box", 0);
        Activity box = ControlRun.next(main);
        assertTrue(box instanceof AirBoxDisplayActivity);
        assertTrue(text(box, R.id.tv_hum), text(box, R.id.tv_hum).contains("50"));

        ControlRun.click(main, "Presence sensor", 0);
        Activity he = ControlRun.next(main);
        assertTrue(he instanceof EditHumanExistSensorParametersActivity);
        // The parameters arrive after the screen opens, so sensitivity is awaited; the distance is
        // then read directly and must be "5.0".
        assertTrue(AppRun.waitFor(() -> "5".equals(text(he, R.id.tv_sensitivity)), 10000));
        assertEquals("5.0", text(he, R.id.tv_detection_distance));

        // the sound mode is sent at once: {id 107, value 1}
        he.findViewById(R.id.rbLocal).performClick();
        // Pulls the `human_exist_sensor_data_set` request from the server's received messages.
        JsonObject set = ControlRun.received(server, "device_mgmt", "human_exist_sensor_data_set", 1);
        // Only the first entry of `cmd_list` is checked.
        JsonObject p = set.getAsJsonObject("device").getAsJsonArray("cmd_list").get(0).getAsJsonObject();
        assertEquals(107, p.get("id").getAsInt());
        assertEquals(1, p.get("value").getAsInt());
        // The radio state is awaited rather than read right after the click, so it can settle once
        // the command has gone out.
        assertTrue(AppRun.waitFor(() -> ((RadioButton) he.findViewById(R.id.rbLocal)).isChecked(), 10000));
    }
}
