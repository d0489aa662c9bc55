package com.peldelia.product.hvac;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.datatransport.control.DTMusicControlActivity;
import com.peldelia.product.huaers.HuaersMusicActivity;
import com.peldelia.product.zigbeeMusic.ZigBeeMusicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Issue 7: the ZigBee, HuaErSi and bus background music screens, from the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MusicScreensTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = HvacRun.startServer();
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
    }

    /** A device_control the gateway got for this device holding this text, waited for. */
    private JsonObject control(int deviceId, String contains) {
        return AppRun.waitFor(() -> {
            for (JsonObject o : server.getReceived("control_mgmt", "device_control")) {
                JsonObject d = o.getAsJsonObject("device");
                if (d.get("device_id").getAsInt() == deviceId && d.toString().contains(contains)) {
                    return d;
                }
            }
            return null;
        }, 10000);
    }

    @Test
    public void zigBeeMusicPowerSendsThePowerOnCode() throws Exception {
        Activity a = HvacRun.openFromHome("Music");
        assertTrue(a instanceof ZigBeeMusicActivity);
        a.findViewById(R.id.img_power).performClick();
        assertNotNull(control(HvacRun.idOf(server, "Music"), "\"cmd\":\"B901010000\""));
    }

    @Test
    public void huaErSiMusicAsksForItsStatus() throws Exception {
        Activity a = HvacRun.openFromHome("HuaErSi music");
        assertTrue(a instanceof HuaersMusicActivity);
        assertNotNull(control(HvacRun.idOf(server, "HuaErSi music"), "\"action\":\"status\""));
    }

    @Test
    public void busMusicPlaySendsItsCommandToTheBus() throws Exception {
        Activity a = HvacRun.openFromHome("485 music");
        assertTrue(a instanceof DTMusicControlActivity);
        // the command list is loaded from the gateway before the key can send
        AppRun.waitFor(() -> false, 2000);
        a.findViewById(R.id.btn_play).performClick();
        assertTrue(AppRun.waitFor(() -> {
            synchronized (server.getState()) {
                return HvacRun.gwData(server).sent.toString().contains("B90102");
            }
        }, 10000));
    }
}
