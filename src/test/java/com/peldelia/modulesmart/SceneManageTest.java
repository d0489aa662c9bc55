/*
 * Drives the scene screens: creating, editing, deleting, sorting, and editing the on/off pair that
 * a scene selector device owns. Each test opens the manage screen through SmartRun, acts on its
 * views, and then checks the scene_mgmt requests the server received. Where relevant, it also
 * reads the scenes the server kept, under the server-state lock. The gateway starts with scenes 1
 * ("All on") and 2 ("All off"), so scenes made in a test get ids from 3 upward.
 */
package com.peldelia.modulesmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SmartData;

@RunWith(RobolectricTestRunner.class)
public class SceneManageTest extends SmartRun.WithServer {

    /** Smart tab edit icon, scene manage, add: name, room, a device and its command, saved. */
    @Test
    public void createScene() throws Exception {
        // Tab 0 of the smart tab is scenes.
        Activity add = SmartRun.add(server, 0);
        SmartRun.rename(add, R.id.iv_edit_scene_name, "Reading");
        // The room row at index 1 is sent as room_id 2, which the assertion on room_id below
        // checks.
        SmartRun.chooseRoom(add, 1);
        // A null name picks the device chooser's first row, the ceiling light with id 1 in the
        // living room.
        SmartRun.chooseDevice(add, add.findViewById(R.id.iv_add_cmd), null);
        RecyclerView cmds = add.findViewById(R.id.rv_scene_cmd);
        // The command row shows the device name, delay, id and room, joined by the texts helper.
        assertEquals("Ceiling light | 0sec | ID:1 | Living room", SmartRun.texts(cmds.getChildAt(0)));
        // The switch's shown state is recorded before the tap, so the sent state must be the
        // opposite of it.
        boolean shownOn = cmds.getChildAt(0).findViewById(R.id.iv_switch).isSelected();
        cmds.getChildAt(0).findViewById(R.id.iv_switch).performClick();
        SmartRun.titleIcon(add, 0);

        JsonObject sent = server.awaitReceived("scene_mgmt", "scene_add", 5000);
        assertNotNull(sent);
        JsonObject scene = sent.getAsJsonObject("scene");
        assertEquals("Reading", scene.get("name").getAsString());
        assertEquals(2, scene.get("room_id").getAsInt());
        JsonObject instruct = scene.getAsJsonArray("instruct_list").get(0).getAsJsonObject();
        // Type 0 marks a device command in instruct_list.
        assertEquals(0, instruct.get("type").getAsInt());
        assertEquals(1, instruct.get("device_id").getAsInt());
        assertEquals(shownOn ? "off" : "on", instruct.getAsJsonObject("device_status").get("state").getAsString());
        // The new scene is kept under key 3, after the existing scenes 1 and 2.
        synchronized (server.getState()) {
            assertEquals("Reading", SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).scenes.get(3).get("name").getAsString());
        }
        assertTrue("the add screen closes once synced", AppRun.waitFor(add::isFinishing, 30000));
    }

    /** A scene edited (SceneEditActivity: new name) and then deleted from the manage screen. */
    @Test
    public void editAndDeleteScene() throws Exception {
        Activity manage = SmartRun.manage(server, 0);
        RecyclerView list = manage.findViewById(R.id.srv_scene);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 5000));
        // Row 1 is scene 2, "All off", as the id asserted in the edit request confirms.
        list.getChildAt(1).performClick();
        Activity edit = SmartRun.open(manage);
        assertTrue(SmartRun.texts(edit.getWindow().getDecorView()), AppRun.waitFor(() -> SmartRun.texts(edit.getWindow().getDecorView()).contains("All off"), 5000));
        SmartRun.rename(edit, R.id.iv_edit_scene_name, "Evening");
        SmartRun.titleIcon(edit, 0);

        JsonObject sent = server.awaitReceived("scene_mgmt", "scene_edit", 5000);
        assertNotNull(sent);
        assertEquals(2, sent.getAsJsonObject("scene").get("id").getAsInt());
        assertEquals("Evening", sent.getAsJsonObject("scene").get("name").getAsString());
        // The rename sends the scene with both of its existing commands.
        assertEquals(2, sent.getAsJsonObject("scene").getAsJsonArray("instruct_list").size());
        assertTrue(AppRun.waitFor(edit::isFinishing, 30000));

        // The same row's delete icon opens a confirm dialog; waitFor returns the dialog once one
        // exists, and its positive button confirms.
        list.getChildAt(1).findViewById(R.id.iv_del).performClick();
        android.app.AlertDialog tip = (android.app.AlertDialog) AppRun.waitFor(org.robolectric.shadows.ShadowDialog::getLatestDialog, 3000);
        tip.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JsonObject del = server.awaitReceived("scene_mgmt", "scene_del", 5000);
        assertNotNull(del);
        assertEquals(2, del.getAsJsonArray("scene_list").get(0).getAsJsonObject().get("id").getAsInt());
        synchronized (server.getState()) {
            // After the delete, only scene 1 is left on the server.
            assertEquals("[1]", SmartData.of(server.getState().gateway("A1B2C3D4E5F6")).scenes.keySet().toString());
        }
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1, 5000));
    }

    /** Scenes sorted by a drag on the manage screen; the smart tab then lists them in that order. */
    @Test
    public void sortScenes() throws Exception {
        Activity main = SmartRun.toSmartTab(server);
        Activity manage = SmartRun.manage(main, 0);
        com.yanzhenjie.recyclerview.SwipeRecyclerView list = manage.findViewById(R.id.srv_scene);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 5000));
        // Tab 0 makes the helper switch away to the timer tab and back to scenes, so the smart tab
        // reloads its list.
        SmartRun.dragFirstToSecond(main, manage, list, 0);
        assertTrue(AppRun.waitFor(() -> com.fentezo.baselib.greendao.DbManager.getInstance()
                .getDaoSession("13800000000", "A1B2C3D4E5F6").getSceneSortDao().count() == 2, 5000));
        RecyclerView scenes = main.findViewById(R.id.rv_scene_list);
        // After the drag, "All off" is listed before "All on"; each entry also shows its room.
        assertTrue(SmartRun.texts(scenes), AppRun.waitFor(() -> SmartRun.texts(scenes).equals("Living room | All off | Living room | All on"), 5000));
    }

    /** A scene selector's on/off pair edited (SceneEdit2Activity): the off scene's switch flipped, both saved. */
    @Test
    public void editMultiScene() throws Exception {
        synchronized (server.getState()) {
            SmartData smart = SmartData.of(server.getState().gateway("A1B2C3D4E5F6"));
            // Both scenes carry device_id 17, which pairs them for one scene selector device; they
            // receive ids 3 and 4, and both start with device 6 "on".
            smart.addScene("Key on", 1, SmartData.deviceInstruct(6, "{\"state\":\"on\"}")).addProperty("device_id", 17);
            smart.addScene("Key off", 1, SmartData.deviceInstruct(6, "{\"state\":\"on\"}")).addProperty("device_id", 17);
        }
        Activity manage = SmartRun.manage(server, 0);
        RecyclerView list = manage.findViewById(R.id.srv_scene);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 3, 5000));
        SmartRun.item(list, "Key on").performClick();
        Activity edit = SmartRun.open(manage);
        // Opening either scene of the pair opens the two-scene editor rather than the single-scene
        // one.
        assertEquals(com.peldelia.modulesmart.scene.ui.SceneEdit2Activity.class, edit.getClass());
        assertTrue(AppRun.waitFor(() -> SmartRun.texts(edit.getWindow().getDecorView()).contains("Key on"), 5000));
        // The off radio button switches the command list to the off scene's single command, whose
        // switch is then flipped to off.
        edit.findViewById(R.id.rbOff).performClick();
        RecyclerView cmds = edit.findViewById(R.id.rv_scene_cmd);
        assertTrue(AppRun.waitFor(() -> cmds.getChildCount() == 1, 5000));
        cmds.getChildAt(0).findViewById(R.id.iv_switch).performClick();
        SmartRun.titleIcon(edit, 0);

        // Saving sends two scene_edit requests, on scene 3 first and off scene 4 second, with up
        // to 20 s allowed for both.
        assertTrue(AppRun.waitFor(() -> server.getReceived("scene_mgmt", "scene_edit").size() == 2, 20000));
        List<JsonObject> sent = server.getReceived("scene_mgmt", "scene_edit");
        assertEquals(3, sent.get(0).getAsJsonObject("scene").get("id").getAsInt());
        assertEquals("on", sent.get(0).getAsJsonObject("scene").getAsJsonArray("instruct_list").get(0).getAsJsonObject()
                .getAsJsonObject("device_status").get("state").getAsString());
        JsonObject off = sent.get(1).getAsJsonObject("scene");
        assertEquals(4, off.get("id").getAsInt());
        assertEquals("off", off.getAsJsonArray("instruct_list").get(0).getAsJsonObject().getAsJsonObject("device_status").get("state").getAsString());
        assertTrue(AppRun.waitFor(edit::isFinishing, 20000));
    }
}
