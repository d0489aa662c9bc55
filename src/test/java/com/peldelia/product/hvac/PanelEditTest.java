/*
 * Drives the edit screens of three panel types through the HvacRun helpers, against the server
 * that the WithServer base provides, and checks that each save reaches that server as a
 * device_edit request. The save helper looks up a device id by name, opens that device's edit
 * screen, checks the screen class and version text, clicks save, and then polls the server's
 * received device_edit messages until one carries that id. The fresh-air test adds a gate: saving
 * is refused with a toast until a module row is chosen, and no device_edit arrives before then.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonObject;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.trinity_panel.ui.FreshAir343EditActivity;
import com.peldelia.product.trinity_panel.ui.ThermostatPanel344EditActivity;
import com.peldelia.product.trinity_panel.ui.TrinityPanel359EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** The panel edit screens the edit map opens for HV359, HV344 and HV343 devices; save sends the device's edit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PanelEditTest extends HvacRun.WithServer {

    /** Opens the device's edit screen, checks its class and model line, saves: the device_edit sent. */
    private JsonObject save(String name, Class<?> screen, String version) throws Exception {
        // The id is looked up by device name, so both this lookup and the later device_id match
        // rely on the name being unique among the gateway's devices.
        int id = HvacRun.idOf(server, name);
        Activity edit = HvacRun.openEdit(id);
        assertEquals(screen, edit.getClass());
        assertEquals(version, HvacRun.text(edit, R.id.tv_version));
        edit.findViewById(R.id.btn_save).performClick();
        // Searches every received device_edit instead of taking the last one, so messages for
        // other devices cannot satisfy the wait; the lambda yields null while no message carries
        // this id.
        JsonObject d = AppRun.waitFor(() -> {
            for (JsonObject o : server.getReceived("device_mgmt", "device_edit")) {
                if (o.getAsJsonObject("device").get("device_id").getAsInt() == id) {
                    return o.getAsJsonObject("device");
                }
            }
            return null;
        }, 10000);
        // The test changes nothing on the screen, so the saved name must come back exactly as it
        // was looked up.
        assertEquals(name, d.get("device_name").getAsString());
        edit.finish();
        return d;
    }

    @Test
    public void panelEditScreensSaveNameAndRoom() throws Exception {
        HvacRun.toMain();
        // Nothing on the screen changes the room, so each panel must keep room 2 from the server's
        // data.
        assertEquals(2, save("Panel AC", TrinityPanel359EditActivity.class, "HV359-1  v1.0.0.1.0.0").get("room_id").getAsInt());
        assertEquals(2, save("Panel 344", ThermostatPanel344EditActivity.class, "HV344-1  v1.0.0.1.0.0").get("room_id").getAsInt());
    }

    @Test
    public void freshAir343SavesWithTheChosenModule() throws Exception {
        HvacRun.toMain();
        int id = HvacRun.idOf(server, "Fresh air 343");
        Activity edit = HvacRun.openEdit(id);
        assertTrue(edit instanceof FreshAir343EditActivity);

        RecyclerView modules = edit.findViewById(R.id.freshAir305ChildDevRecycler);
        // The module rows load asynchronously, and a row can only be clicked once both of them
        // exist.
        assertTrue(AppRun.waitFor(() -> modules.getChildCount() == 2, 10000)); // the HV305 and HV307 units
        // Lets the load-success toast appear first, whether or not it does, so that the latest
        // toast checked after save is the refusal and not a late load message.
        AppRun.waitFor(() -> "更新数据成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        edit.findViewById(R.id.btn_save).performClick(); // no module chosen: refused
        assertTrue(AppRun.waitFor(() -> "请选择需要绑定新风模块".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused save sent nothing to the server.
        assertTrue(server.getReceived("device_mgmt", "device_edit").isEmpty());

        // Choosing the first row's radio button is enough to pass the check; only the device id of
        // the request is asserted, not which module is sent.
        modules.getChildAt(0).findViewById(R.id.rb).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        JsonObject d = server.awaitReceived("device_mgmt", "device_edit", 10000).getAsJsonObject("device");
        assertEquals(id, d.get("device_id").getAsInt());
    }
}
