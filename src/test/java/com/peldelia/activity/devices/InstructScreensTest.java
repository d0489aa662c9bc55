/*
 * Drives the window lock control group and the scene editor against the test server, and checks
 * what reaches the server. setUp adds a window lock before each test. windLockGroupOpensAndLocks
 * taps the first open control and waits for the server's stored lock state to change.
 * sceneInstructionsPerDeviceKind seeds a scene with three device instructions, changes each one in
 * the editor screen that device opens, then inspects the scene_edit message the app sends. For
 * each device it calls instruct to open the editor from the scene's row, then leaves it through
 * confirm or OldRun.back before the next device.
 */
package com.peldelia.activity.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.activity.CodeLibAcCmdActivity;
import com.peldelia.activity.ControlHomeActivity;
import com.peldelia.activity.InstructSelectedActivity;
import com.peldelia.activity.OldRun;
import com.peldelia.activity.edit.EditRun;
import com.peldelia.activity.SceneInfoActivity;
import com.peldelia.activity.SceneManagerActivity;
import com.peldelia.activity.WindLockActivity;
import com.peldelia.activity.WindLockStatusSelectActivity;
import com.peldelia.bean.SceneModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HomeData;
import standin.SmartData;

/** Window locks (room control group) and the instruction editors a scene opens per device kind. */
@RunWith(RobolectricTestRunner.class)
public class InstructScreensTest extends OldRun.WithServer {

    /**
     * Its status is read back to see whether the server applied a control, and its id keys the
     * lock's scene instruction.
     */
    private HomeData.Device lock;

    @Before
    public void setUp() throws Exception {
        // The lock starts with state off, so a later "on" can only come from a control the app
        // sent.
        lock = DevRun.home(server).addDevice("Window", "Window Lock", "Window", "WL301-1", 1,
                "{\"state\":\"off\",\"level\":0,\"lock_mode\":\"off\"}");
    }

    /**
     * Linear search by exact name where the first match wins; an unknown name fails the test
     * instead of returning null.
     */
    private HomeData.Device named(String name) {
        for (HomeData.Device d : DevRun.home(server).devices.values()) {
            if (name.equals(d.name)) {
                return d;
            }
        }
        throw new AssertionError("no device " + name);
    }

    @Test
    public void windLockGroupOpensAndLocks() throws Exception {
        // Picks room 0's row by the sixth entry of the control_group string array and expects it
        // to launch WindLockActivity.
        WindLockActivity locks = DevRun.roomRow(0,
                org.robolectric.RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.control_group)[5],
                WindLockActivity.class);
        // The open buttons appear only after the group's devices load, so the click waits until at
        // least one exists.
        AppRun.waitFor(() -> !DevRun.all(locks, R.id.ll_windlock_open).isEmpty(), 10000);
        DevRun.all(locks, R.id.ll_windlock_open).get(0).performClick();
        // Passes only if the server's stored state for the lock turns "on" within 10 seconds.
        assertTrue(AppRun.waitFor(() -> "on".equals(lock.status.get("state").getAsString()), 10000));
    }

    @Test
    public void sceneInstructionsPerDeviceKind() throws Exception {
        HomeData.Device ac = named("IR air conditioner");
        // With type_id 2048 on both the device and its instruction, the test expects the
        // code-library AC editor to open for it.
        ac.extra.addProperty("type_id", "2048");
        int custom = named("Custom 485").id;
        // The Devices scene holds one instruction each for the AC, the custom bus device and the
        // lock, in that order.
        SmartData.of(server.getState().gateway(OldRun.SN)).addScene("Devices", 1,
                SmartData.deviceInstruct(ac.id, "{\"type_id\":\"2048\",\"inst\":\"110A23\"}"),
                SmartData.deviceInstruct(custom, "{\"name\":\"Open\",\"cmd\":\"01050000FF008C3A\",\"index\":0}"),
                SmartData.deviceInstruct(lock.id, "{\"state\":\"off\"}"));

        SceneManagerActivity scenes = EditRun.setting(3, SceneManagerActivity.class);
        ListView sceneList = scenes.findViewById(R.id.scene_listview);
        // Waits until more than two scene rows are loaded, since the Devices scene must be among
        // them before the edit button is searched.
        AppRun.waitFor(() -> sceneList.getAdapter() != null && sceneList.getAdapter().getCount() > 2, 10000);
        for (int i = 0; i < sceneList.getAdapter().getCount(); i++) {
            if ("Devices".equals(((SceneModel) sceneList.getAdapter().getItem(i)).getName())) {
                // getView with a null convert view builds a fresh row bound to item i, and the
                // click goes to that row's edit button.
                sceneList.getAdapter().getView(i, null, sceneList).findViewById(R.id.btn_item_edit).performClick();
            }
        }
        SceneInfoActivity scene = DevRun.next(scenes, SceneInfoActivity.class);

        CodeLibAcCmdActivity acCmd = instruct(scene, "IR air conditioner", CodeLibAcCmdActivity.class);
        // The editor must show 26℃ for the seeded AC instruction before the switch is toggled.
        assertEquals("26℃", ((TextView) acCmd.findViewById(R.id.tv_thermostat_status_temp)).getText().toString());
        DevRun.click(acCmd.findViewById(R.id.switch_thermostat_status)); // off
        // After the switch turns the AC off, the saved instruction is expected to carry inst
        // 000000.
        confirm(acCmd, scene);

        InstructSelectedActivity cmds = instruct(scene, "Custom 485", InstructSelectedActivity.class);
        ListView cmdList = cmds.findViewById(R.id.cmd_list);
        AppRun.waitFor(() -> cmdList.getAdapter().getCount() == 2, 10000);
        // Position 1 is the second of the two listed commands; choosing it is enough, and the
        // screen is left with back instead of confirm.
        cmdList.performItemClick(null, 1, 1); // Close
        OldRun.back(cmds, scene);

        WindLockStatusSelectActivity lockCmd = instruct(scene, "Window", WindLockStatusSelectActivity.class);
        DevRun.click(lockCmd.findViewById(R.id.close)); // the on/off text: off -> on
        // Confirming stores the lock's new on state in the scene.
        confirm(lockCmd, scene);

        DevRun.click(scene.findViewById(R.id.btn_confirm));
        // Saving the scene sends a scene_edit message, and waitFor returns it once the server has
        // received one.
        JsonObject sent = AppRun.waitFor(() -> server.lastReceived("scene_mgmt", "scene_edit"), 10000);
        StringBuilder statuses = new StringBuilder();
        for (JsonElement i : sent.getAsJsonObject("scene").getAsJsonArray("instruct_list")) {
            statuses.append(i.getAsJsonObject().get("device_status")).append(';');
        }
        // If device_status is a JSON string, its toString form escapes the inner quotes, so the
        // escapes are removed to let the plain substring checks match.
        String all = statuses.toString().replace("\\\"", "\"");
        // The three checks in turn show that the AC, custom command and lock edits reached the
        // saved scene; the order of instructions is not checked.
        assertTrue(all, all.contains("\"inst\":\"000000\""));
        assertTrue(all, all.contains("\"cmd\":\"010500000000CDCA\""));
        assertTrue(all, all.contains("\"state\":\"on\""));
    }

    /** Taps the instruction text of the scene row of this device: the editor it opens. */
    private static <T extends Activity> T instruct(SceneInfoActivity scene, String device, Class<T> cls) throws Exception {
        ListView list = scene.findViewById(R.id.listView);
        // At least three rows must be loaded, one for each seeded instruction.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by the text of their device name; contentEquals compares the
            // CharSequence directly.
            if (device.contentEquals(((TextView) row.findViewById(R.id.txt_device_name)).getText())) {
                DevRun.click(row.findViewById(R.id.txt_instruct));
                return DevRun.next(scene, cls);
            }
        }
        // Fails the test when no row shows that device name.
        throw new AssertionError("no scene row " + device);
    }

    private static void confirm(Activity editor, Activity scene) {
        DevRun.click(editor.findViewById(R.id.btn_confirm));
        // Waiting for the editor to finish makes sure its result has returned before OldRun.back
        // switches to the scene screen.
        AppRun.waitFor(editor::isFinishing, 10000);
        OldRun.back(editor, scene);
    }
}
