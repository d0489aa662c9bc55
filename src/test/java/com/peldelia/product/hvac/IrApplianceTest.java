/*
 * Drives the IR air conditioner's edit and remote screens and checks what reaches the gateway the
 * tests run against. Each test gets a fresh server through WithServer, and setUp looks up the
 * appliance's id by name in that server's gateway state. The tests compare the server's records
 * against that id: the learned commands per device and the key presses sent. The learn test must
 * reach MainActivity before opening the edit screen, because it later returns to that same
 * MainActivity to open the remote.
 */
package com.peldelia.product.hvac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.ir.control.IRAirConditionControlActivity;
import com.peldelia.product.ir.edit.aircondition.IRAirConditionEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** An IR appliance (the air conditioner under the IR blaster): learn a key, save, then send it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class IrApplianceTest extends HvacRun.WithServer {

    /**
     * Gateway id of the appliance, read in setUp before each test; learned and the sent checks are
     * matched against it.
     */
    private int ac;

    @Before
    public void setUp() throws Exception {
        ac = HvacRun.idOf(server, "IR air conditioner");
    }

    @Test
    public void learnPowerOnKeyThenSendItFromTheRemote() throws Exception {
        Activity main = HvacRun.toMain();
        Activity edit = HvacRun.openEdit(ac);
        assertTrue(edit instanceof IRAirConditionEditActivity);
        // The edit screen asks the gateway for the device's command list when it opens; waiting
        // for that query keeps the taps below from racing the reply.
        assertTrue(AppRun.waitFor(() -> server.lastReceived("device_mgmt", "device_cmd_query") != null, 10000));
        // Taken right after the query is seen; when no dialog has shown, loading is null and the
        // wait that follows succeeds at once.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppRun.waitFor(() -> loading == null || !loading.isShowing(), 10000); // the reply's list is taken in first (it replaces the screen's list)
        edit.findViewById(R.id.btn_ir_study_start).performClick();
        edit.findViewById(R.id.btn_on).performClick();
        // learned polls the server's stored command list until this key carries isstudy 1, so the
        // save that follows already includes it.
        assertTrue(AppRun.waitFor(() -> learned("电源开"), 10000));
        edit.findViewById(R.id.btn_ir_study_end).performClick();
        HvacRun.clickTitleIcon(edit, 0);
        assertTrue(AppRun.waitFor(edit::isFinishing, 10000));
        JsonObject saved = server.lastReceived("device_mgmt", "device_edit");
        // Only the end field of the last device_edit the server received is checked.
        assertEquals(1, saved.get("end").getAsInt());

        Activity remote = HvacRun.openFromHome(main, "IR air conditioner");
        assertTrue(remote instanceof IRAirConditionControlActivity);
        assertTrue(AppRun.waitFor(() -> remote.findViewById(R.id.btn_on).isActivated(), 10000));
        remote.findViewById(R.id.btn_on).performClick();

        // sent collects the key presses the gateway got for its IR devices; the first one must be
        // this appliance's learned key, with index 1.
        assertTrue(AppRun.waitFor(() -> !HvacRun.gwData(server).sent.isEmpty(), 10000));
        JsonObject sent = HvacRun.gwData(server).sent.get(0);
        assertEquals(ac, sent.get("device_id").getAsInt());
        assertEquals("电源开", sent.get("name").getAsString());
        assertEquals(1, sent.get("index").getAsInt());
    }

    @Test
    public void unlearnedKeyIsNotSent() throws Exception {
        Activity remote = HvacRun.openFromHome("IR air conditioner");
        AppRun.waitFor(() -> server.lastReceived("device_mgmt", "device_cmd_query") != null, 10000);
        remote.findViewById(R.id.btn_on).performClick();
        // A condition that is never true makes this a fixed one-second pause, so a late send would
        // still show up in sent.
        AppRun.waitFor(() -> false, 1000);
        assertTrue(HvacRun.gwData(server).sent.isEmpty());
        assertEquals(remote.getString(R.string.key_button_had_not_study),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns true once the gateway's command list for ac holds key with isstudy 1, and false
     * while ac has no list yet. The list is walked under the server state's lock, so it cannot
     * change during the loop.
     */
    private boolean learned(String key) {
        synchronized (server.getState()) {
            com.google.gson.JsonArray cmds = HvacRun.gwData(server).cmds.get(ac);
            if (cmds != null) {
                for (JsonElement e : cmds) {
                    JsonObject c = e.getAsJsonObject();
                    if (key.equals(c.get("name").getAsString()) && c.get("isstudy").getAsInt() == 1) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
