/*
 * Checks that scenes run from the smart tab's scene list. A tap on an entry sends scene_exe, and
 * the test server applies that scene's commands to its device states, which the test reads under
 * the server-state lock. Two scenes that share a scene selector device show as a single entry,
 * whose own switch runs a scene while a tap on the entry runs nothing.
 */
package com.peldelia.modulesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HomeData;
import standin.SmartData;

@RunWith(RobolectricTestRunner.class)
public class SceneRunTest extends SmartRun.WithServer {

    /** The smart tab lists the gateway's scenes; a tap runs one and its devices change. */
    @Test
    public void listAndRunScene() throws Exception {
        Activity main = SmartRun.toSmartTab(server);
        RecyclerView list = main.findViewById(R.id.rv_scene_list);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 5000));
        // The list's texts include the existing scenes with their room.
        assertTrue(SmartRun.texts(list), SmartRun.texts(list).contains("All on | Living room | All off"));

        // Row 0 is scene 1.
        list.getChildAt(0).performClick();

        JsonObject exe = server.awaitReceived("scene_mgmt", "scene_exe", 5000);
        assertNotNull(exe);
        assertEquals(1, exe.getAsJsonObject("scene").get("id").getAsInt());
        HomeData home = HomeData.of(server.getState().gateway("A1B2C3D4E5F6"));
        // A 500 ms pause gives the server time to apply the scene's commands before device states
        // are read.
        AppRun.waitFor(() -> false, 500);
        synchronized (server.getState()) {
            // Scene 1 turns devices 1 and 6 on and sets device 3's level to 100.
            assertEquals("on", home.device(1).status.get("state").getAsString());
            assertEquals("on", home.device(6).status.get("state").getAsString());
            assertEquals(100, home.device(3).status.get("level").getAsInt());
        }
    }

    /**
     * Two scenes of one scene-selector device show as one entry: a tap on it runs nothing, its
     * switch (shown off) runs the first scene.
     */
    @Test
    public void multiSceneSwitchRunsFirstScene() throws Exception {
        synchronized (server.getState()) {
            SmartData smart = SmartData.of(server.getState().gateway("A1B2C3D4E5F6"));
            // device_id 17 ties both scenes to one scene selector device; the scenes receive ids 3
            // and 4.
            smart.addScene("Key on", 1, SmartData.deviceInstruct(6, "{\"state\":\"on\"}")).addProperty("device_id", 17);
            smart.addScene("Key off", 1, SmartData.deviceInstruct(6, "{\"state\":\"off\"}")).addProperty("device_id", 17);
        }
        Activity main = SmartRun.toSmartTab(server);
        RecyclerView list = main.findViewById(R.id.rv_scene_list);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 3, 5000));
        // The pair is listed as a single third entry that shows only the first scene's name.
        View multi = list.getChildAt(2);
        assertEquals("Living room | Key on", SmartRun.texts(multi));

        multi.performClick();
        AppRun.waitFor(() -> false, 500);
        // Half a second after the tap, no scene_exe request has been recorded.
        assertNull(server.lastReceived("scene_mgmt", "scene_exe"));

        multi.findViewById(R.id.scene_switch).performClick();
        JsonObject exe = server.awaitReceived("scene_mgmt", "scene_exe", 5000);
        assertNotNull(exe);
        // The switch runs scene 3, the first of the pair.
        assertEquals(3, exe.getAsJsonObject("scene").get("id").getAsInt());
    }
}
