/*
 * Robolectric tests of data-transport (RS485) devices. A custom device is opened from the home
 * grid, its command list is awaited, and the first row is clicked; the test then checks the first
 * command the gateway recorded. The bus device is opened in its edit screen, and its parameter
 * screen is reached from there. Its baud and stop-bit settings are read, the stop bit is changed
 * through a dialog, and the save is checked in the server's stored bus settings.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.common.DeviceEditMulChildActivity;
import com.peldelia.product.datatransport.control.DTCustomControlActivity;
import com.peldelia.product.datatransport.edit.DataTransportSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Data-transport (RS485) devices: a custom command set sent over the bus; the bus settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DataTransportTest extends HvacRun.WithServer {

    @Test
    public void customDeviceListsItsCommandsAndSendsOne() throws Exception {
        Activity a = HvacRun.openFromHome("Custom 485");
        assertTrue(a instanceof DTCustomControlActivity);
        RecyclerView list = a.findViewById(R.id.rv_custom_cmd);
        // At least two command rows must be laid out before one is clicked.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() >= 2, 10000));

        // Clicking the first row sends that row's command.
        list.getChildAt(0).performClick();

        assertTrue(AppRun.waitFor(() -> !HvacRun.gwData(server).sent.isEmpty(), 10000));
        JsonObject sent = HvacRun.gwData(server).sent.get(0);
        // The first recorded command must carry exactly this code.
        assertEquals("01050000FF008C3A", sent.get("cmd").getAsString());
    }

    @Test
    public void busSettingsAreReadAndChanged() throws Exception {
        HvacRun.toMain();
        int bus = HvacRun.idOf(server, "RS485 bus");
        Activity edit = HvacRun.openEdit(bus);
        assertTrue(edit instanceof DeviceEditMulChildActivity);
        // The parameter button is awaited until it is shown, since it appears only after the edit
        // screen has loaded.
        assertTrue(AppRun.waitFor(() -> edit.findViewById(R.id.btn_param_setting).isShown(), 10000));
        edit.findViewById(R.id.btn_param_setting).performClick();
        Activity settings = HvacRun.next(edit);
        assertTrue(settings instanceof DataTransportSettingActivity);
        // The current settings, 9600 baud and a 1-bit stop bit, are read from the gateway before
        // anything is changed.
        assertTrue(AppRun.waitFor(() -> "9600".equals(HvacRun.text(settings, R.id.tv_baud)), 10000));
        assertEquals("1bit", HvacRun.text(settings, R.id.tv_stop_bit));

        settings.findViewById(R.id.iv_edit_stop_bit).performClick();
        HvacRun.clickInDialog("2bit");
        // The first title icon saves the settings and sends `baud_set`.
        HvacRun.clickTitleIcon(settings, 0);

        assertTrue(AppRun.waitFor(() -> server.lastReceived("device_mgmt", "baud_set") != null, 10000));
        synchronized (server.getState()) {
            // Baud stays at 9600 and only the stop bit changes, to 2.
            JsonObject b = HvacRun.gwData(server).bauds.get(bus);
            assertEquals(9600, b.get("baud").getAsInt());
            assertEquals(2, b.get("stop_bit").getAsInt());
        }
    }
}
