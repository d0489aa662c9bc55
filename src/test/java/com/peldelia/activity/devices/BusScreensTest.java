/*
 * Tests RS485 bus devices against the test server. It opens the music screens from the room
 * control list and clicks their buttons, imports a command file onto the bus music device, and
 * adds a command to the custom bus device in the device manager. Devices are found by name in the
 * server's home data to get their ids. Each check waits on the server side, either for a
 * device_control message with the expected cmd or for the command list the server stores per
 * device id. Screens are entered through DevRun and EditRun and left with OldRun.back.
 */
package com.peldelia.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.AddControlCMDActivity;
import com.peldelia.activity.BGMusicHomeActivity;
import com.peldelia.activity.ControlHomeActivity;
import com.peldelia.activity.CustomDeviceSettingActivity;
import com.peldelia.activity.DataTransportBGMusicActivity;
import com.peldelia.activity.IRDataTransportActivity;
import com.peldelia.activity.ImportCmdActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.edit.EditRun;
import com.peldelia.bean.DeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.HomeData;
import standin.handlers.HvacHandler;

/** RS485 data transport: the music screens of the room control list, command import and added commands in the device manager. */
@RunWith(RobolectricTestRunner.class)
public class BusScreensTest extends OldRun.WithServer {

    /**
     * Maps a device name to its id by scanning the server's home data; the first device with that
     * name wins, and an unknown name fails the test.
     */
    private int id(String name) {
        for (HomeData.Device d : DevRun.home(server).devices.values()) {
            if (name.equals(d.name)) {
                return d.id;
            }
        }
        throw new AssertionError("no device " + name);
    }

    /** Waits for a device_control of this cmd to the device. */
    private boolean controlled(int id, String cmd) {
        return AppRun.waitFor(() -> {
            // Every device_control received so far is scanned on each poll, so a matching message
            // sent earlier also satisfies the check.
            for (JsonObject o : server.getReceived("control_mgmt", "device_control")) {
                JsonObject dev = o.getAsJsonObject("device");
                if (dev.get("device_id").getAsInt() == id
                        && cmd.equals(dev.getAsJsonObject("device_status").get("cmd").getAsString())) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    @Test
    public void musicScreensSendTheirCommands() throws Exception {
        int bus = id("485 music");
        int music = id("Music");
        ControlHomeActivity control = DevRun.gridCell(0, ControlHomeActivity.class);
        DataTransportBGMusicActivity dt = DevRun.row(control, 0, "485 music", DataTransportBGMusicActivity.class);
        // The test treats a tag on the play button as the screen being loaded, and waits for it
        // before clicking.
        AppRun.waitFor(() -> dt.findViewById(R.id.btn_play).getTag() != null, 10000);
        DevRun.click(dt.findViewById(R.id.btn_play));
        assertTrue(controlled(bus, "B90102"));
        // Back finishes the screen, and OldRun.back returns to the same ControlHomeActivity so
        // that row 1 of page 0 can be opened next.
        DevRun.click(dt.findViewById(R.id.press_back));
        AppRun.waitFor(dt::isFinishing, 10000);
        OldRun.back(dt, control);

        BGMusicHomeActivity home = DevRun.row(control, 1, "Music", BGMusicHomeActivity.class);
        assertTrue(controlled(music, "a300a300a3")); // its status asked on opening
        assertTrue(AppRun.waitFor(() -> home.getString(R.string.power_off)
                .contentEquals(((android.widget.TextView) home.findViewById(R.id.music_name)).getText()), 10000));
        DevRun.click(home.findViewById(R.id.power));
        assertTrue(controlled(music, "b900030003")); // power on: the player reported it is off
    }

    /** Device manager -> the RS485 interface -> the child device named name. */
    private <T extends Activity> T busChild(String name, Class<T> cls) throws Exception {
        IRDataTransportActivity bus = EditRun.edit(EditRun.toManager(), "RS485 bus", IRDataTransportActivity.class);
        ListView children = bus.findViewById(R.id.listView);
        AppRun.waitFor(() -> children.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < children.getAdapter().getCount(); i++) {
            if (name.equals(((DeviceModel) children.getAdapter().getItem(i)).getDevice_name())) {
                children.performItemClick(null, i, i);
                return DevRun.next(bus, cls);
            }
        }
        throw new AssertionError("no child " + name);
    }

    @Test
    public void musicCommandsImportedFromAFile() throws Exception {
        // The file is written under cmdFiles in the app's external files directory before the
        // import screen opens, which then must list exactly that one file; it holds one command
        // whose control string is checked at the end.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cmdFiles");
        dir.mkdirs();
        Files.write(new File(dir, "music.txt").toPath(),
                "[{\"name\":\"播放\",\"control\":\"B90105\",\"query\":\"\",\"back\":\"\",\"delay\":\"100\"}]"
                        .getBytes(StandardCharsets.UTF_8));
        DataTransportBGMusicActivity music = busChild("485 music", DataTransportBGMusicActivity.class);
        DevRun.click(music.findViewById(R.id.import_cmd));
        ImportCmdActivity files = DevRun.next(music, ImportCmdActivity.class);
        ListView list = files.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
        // Choosing the file raises a dialog, and its positive button performs the import.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DevRun.click(files.findViewById(R.id.press_back));
        AppRun.waitFor(files::isFinishing, 10000);
        OldRun.back(files, music);
        // Confirming the music screen saves its commands; the server must then hold exactly one
        // command for the device, the imported one.
        DevRun.click(music.findViewById(R.id.btn_confirm));
        int id = id("485 music");
        HvacHandler.Data data = HvacHandler.data(server.getState().gateway(OldRun.SN));
        assertTrue(AppRun.waitFor(() -> data.cmds.get(id).toString().contains("B90105"), 10000));
        assertEquals(1, data.cmds.get(id).size());
    }

    @Test
    public void customBusDeviceGetsAnAddedCommand() throws Exception {
        CustomDeviceSettingActivity custom = busChild("Custom 485", CustomDeviceSettingActivity.class);
        GridView keys = custom.findViewById(R.id.gridView);
        // Waits for three keys; position 2, the last, is the add key that opens
        // AddControlCMDActivity.
        AppRun.waitFor(() -> keys.getAdapter() != null && keys.getAdapter().getCount() == 3, 10000);
        keys.performItemClick(null, 2, 2); // "+"
        AddControlCMDActivity add = DevRun.next(custom, AddControlCMDActivity.class);
        ((EditText) add.findViewById(R.id.edit_name)).setText("Stop");
        ((EditText) add.findViewById(R.id.edit_control)).setText("0105000A");
        DevRun.click(add.findViewById(R.id.btn_confirm));
        AppRun.waitFor(add::isFinishing, 10000);
        OldRun.back(add, custom);
        // Once the add screen's result is delivered, the grid shows one more key, going from 3 to
        // 4.
        assertEquals(4, keys.getAdapter().getCount());
        DevRun.click(custom.findViewById(R.id.btn_confirm));
        int id = id("Custom 485");
        HvacHandler.Data data = HvacHandler.data(server.getState().gateway(OldRun.SN));
        // After confirming, the server's list for the device must hold 3 commands, one of them the
        // 0105000A just typed.
        assertTrue(AppRun.waitFor(() -> data.cmds.get(id).size() == 3, 10000));
        assertTrue(data.cmds.get(id).toString().contains("0105000A"));
    }
}
