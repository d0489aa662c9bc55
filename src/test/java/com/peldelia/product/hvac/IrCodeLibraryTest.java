/*
 * Walks the IR code-library flows from the blaster's edit screen and checks what the gateway and
 * the account's file store receive. HvacRun.next hands each activity on to the next one. The first
 * test picks a type and a brand, sends one test code, accepts it, sets a room and saves, then
 * reopens the blaster to open the new TV. The second steps through a TV box's models with yes and
 * no. The third seeds the gateway state with a blaster model and a TV type, then starts a second
 * server for the account's files and uploads, lists and downloads a code file. clickItem taps list
 * rows by their visible text.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.modulesmart.ircodelib.ui.control.IRCodeLib_TvControlActivity;
import com.peldelia.product.ir_fenghui.AddIRDeviceActivity;
import com.peldelia.product.ir_fenghui.BrandListActivity;
import com.peldelia.product.ir_fenghui.EditIRDeviceActivity;
import com.peldelia.product.ir_fenghui.IRDeviceBrandTypeActivity;
import com.peldelia.product.ir_fenghui.IRDeviceMainActivity;
import com.peldelia.product.ir_fenghui.IrMakuFileListActivity;
import com.peldelia.product.ir_fenghui.MatchingTVActivity;
import com.peldelia.product.ir_fenghui.MatchingTVBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.NlpServer;


/** Add a TV from the IR code library: type, brand, test a code, add it under the blaster. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class IrCodeLibraryTest extends HvacRun.WithServer {

    @Test
    public void tvFromTheCodeLibraryIsTestedAndAdded() throws Exception {
        // MainActivity is reached first so that openEdit can find the blaster in the app's device
        // module.
        HvacRun.toMain();
        int blaster = HvacRun.idOf(server, "IR blaster");
        Activity main = HvacRun.openEdit(blaster);
        assertTrue(main instanceof IRDeviceMainActivity);
        // Icon 0 of the blaster's screen opens the type picker.
        HvacRun.clickTitleIcon(main, 0);
        Activity types = HvacRun.next(main);
        assertTrue(types instanceof IRDeviceBrandTypeActivity);
        clickItem(types.findViewById(R.id.recyclerView), "电视机");
        Activity brands = HvacRun.next(types);
        assertTrue(brands instanceof BrandListActivity);
        clickItem(brands.findViewById(R.id.recyclerView), "Cedar");
        Activity match = HvacRun.next(brands);
        assertTrue(match instanceof MatchingTVActivity);

        match.findViewById(R.id.vMatchButton).performClick();
        // Tapping match sends one test code through the blaster. The first entry of sent is that
        // test, so it carries the blaster's id and the type and brand picked above.
        assertTrue(AppRun.waitFor(() -> !HvacRun.gwData(server).sent.isEmpty(), 10000));
        JsonObject test = HvacRun.gwData(server).sent.get(0);
        assertEquals(blaster, test.get("device_id").getAsInt());
        assertEquals(104, test.get("brand").getAsInt());
        assertEquals(2, test.get("device_type").getAsInt());

        // Yes accepts the tested code and opens the add screen.
        match.findViewById(R.id.tvYes).performClick();
        Activity add = HvacRun.next(match);
        assertTrue(add instanceof AddIRDeviceActivity);
        add.findViewById(R.id.iv_edit_room).performClick();
        // The room picker is never run: its intent is taken here and answered at once with result
        // code 2000 plus a room id and name, as if Living room had been chosen.
        Intent chooseRoom = HvacRun.nextIntent(add);
        shadowOf(add).receiveResult(chooseRoom, 2000, new Intent().putExtra("roomId", 1).putExtra("roomName", "Living room"));
        HvacRun.clickTitleIcon(add, 0);

        // awaitReceived waits for the device_add. The TV is added as a child of the blaster, and
        // its name joins the brand to the type.
        JsonObject sent = server.awaitReceived("device_mgmt", "device_add", 10000);
        assertNotNull(sent);
        JsonObject dev = sent.getAsJsonObject("device");
        assertEquals(blaster, dev.get("parent_id").getAsInt());
        assertEquals("Cedar电视机", dev.get("device_name").getAsString());
        assertTrue(AppRun.waitFor(add::isFinishing, 10000));

        // the new TV, tapped in the blaster's list, opens its code-library remote
        Activity blasterAgain = HvacRun.openEdit(blaster);
        // The blaster is opened again so that its child list includes the TV just added.
        clickItem(blasterAgain.findViewById(R.id.rv_child_device), "Cedar电视机");
        assertTrue(HvacRun.next(blasterAgain) instanceof IRCodeLib_TvControlActivity);
    }

    /** "No" on a TV box's last model puts the test key back to volume up, the key it then sends. */
    @Test
    public void tvBoxNoOnTheLastModelShowsVolumeUpAgain() throws Exception {
        HvacRun.toMain();
        Activity main = HvacRun.openEdit(HvacRun.idOf(server, "IR blaster"));
        HvacRun.clickTitleIcon(main, 0);
        Activity types = HvacRun.next(main);
        clickItem(types.findViewById(R.id.recyclerView), "机顶盒");
        Activity brands = HvacRun.next(types);
        clickItem(brands.findViewById(R.id.recyclerView), "Delta");
        Activity match = HvacRun.next(brands);
        assertTrue(match instanceof MatchingTVBoxActivity);
        // model 2 of 2, its volume key answered yes (the power key is shown), then no
        for (int id : new int[]{R.id.vNext, R.id.tvYes, R.id.tvNo}) {
            match.findViewById(id).performClick();
            // Each tap is followed by idling the main looper, so the screen's posted updates apply
            // before the next tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(match.getString(R.string.app_vol_add), HvacRun.text(match, R.id.tvMatchText));
    }

    /**
     * A learned TV's codes (its blaster an IR301-Z212) uploaded to the account's files under
     * type_brand_model; the file list (the manager's https server) shows the TV's files, and one
     * tapped is loaded into the TV.
     */
    @Test
    public void tvCodeFileIsUploadedListedAndDownloaded() throws Exception {
        int blaster = HvacRun.idOf(server, "IR blaster");
        int tv = HvacRun.idOf(server, "TV");
        // The seed values are written under the same lock that HvacRun's helpers take on the
        // server state, before the app logs in and reads them.
        synchronized (server.getState()) {
            HvacRun.gwDevice(server, blaster).model = "IR301-Z212";
            HvacRun.gwDevice(server, tv).extra.addProperty("type_id", "1");
        }
        // A second server for the file list shares the same state, so an upload lands in the
        // account's irFiles. The finally block stops it even when an assertion fails.
        NlpServer files = new NlpServer(server.getState()).start(NlpServer.PORT);
        try {
            HvacRun.toMain();
            Activity main = HvacRun.openEdit(blaster);
            RecyclerView children = main.findViewById(R.id.rv_child_device);
            // Child rows are waited for by their text. The edit icon is found through the name's
            // parent, which is the row holding both views.
            TextView name = AppRun.waitFor(() -> HvacRun.find(children, TextView.class, "TV"), 10000);
            ((android.view.View) name.getParent()).findViewById(R.id.iv_device_edit).performClick();
            Activity edit = HvacRun.next(main);
            assertTrue(edit instanceof EditIRDeviceActivity);

            assertEquals(android.view.View.VISIBLE, edit.findViewById(R.id.btn_upload).getVisibility());
            edit.findViewById(R.id.btn_upload).performClick();
            android.app.Dialog upload = HvacRun.dialog();
            ((EditText) upload.findViewById(R.id.etProducer)).setText("Acme");
            ((EditText) upload.findViewById(R.id.etModel)).setText("X1");
            upload.findViewById(R.id.btnOk).performClick();
            // The upload is checked in the account's file names, which are built from the TV's
            // type name, the producer and the model typed above.
            assertTrue(AppRun.waitFor(() -> {
                synchronized (server.getState()) {
                    return server.getState().account("13800000000").irFiles.contains("电视_Acme_X1");
                }
            }, 10000));

            edit.findViewById(R.id.btn_download).performClick();
            Activity list = HvacRun.next(edit);
            assertTrue(list instanceof IrMakuFileListActivity);
            RecyclerView rv = list.findViewById(R.id.recyclerView);
            // The list must show both a seeded TV file and the one just uploaded, and it must
            // leave out a file of another type.
            TextView file = AppRun.waitFor(() -> HvacRun.find(rv, TextView.class, "电视_Cedar_A1"), 10000);
            assertNotNull(file);
            assertNotNull(HvacRun.find(rv, TextView.class, "电视_Acme_X1"));
            assertEquals(null, HvacRun.find(rv, TextView.class, "分体空调_Cedar_K2"));
            ((android.view.View) file.getParent()).findViewById(R.id.ivDownload).performClick();
            // The download is recorded in the gateway's irFiles under the TV's id; getOrDefault
            // gives an empty list, not null, until a file arrives.
            assertTrue(AppRun.waitFor(() -> HvacRun.gwData(server).irFiles.getOrDefault(tv, List.of())
                    .contains("电视_Cedar_A1"), 10000));
            assertTrue(AppRun.waitFor(list::isFinishing, 10000));
        } finally {
            files.stop();
        }
    }

    /** Taps the list item whose text is label. */
    private static void clickItem(RecyclerView list, String label) {
        // Label must appear in list within ten seconds. The climb then goes up from the text to
        // the list's direct child, which is the row view that gets the click.
        TextView item = AppRun.waitFor(() -> HvacRun.find(list, TextView.class, label), 10000);
        android.view.View v = item;
        while (v.getParent() != list) {
            v = (android.view.View) v.getParent();
        }
        v.performClick();
    }
}
