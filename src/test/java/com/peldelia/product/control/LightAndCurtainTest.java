/*
 * Tests the light, dimmer and curtain controls, both from the rows of the home grid and from their
 * control and edit screens. Each action is checked at the server, either through
 * ControlRun.status, which reads one status key of the device as text, or through the request the
 * server received. slide moves any seek bar the way a finger would and is used both on grid rows
 * and on screens. The dimmer tests show that a dimmer with no bound driver is blocked, and that
 * binding a driver in its edit screen, once the local database shows the binding, lets its control
 * page open.
 */
package com.peldelia.product.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.adjust_light.AdjustLightColorControlActivity;
import com.peldelia.product.adjust_light.AdjustLightEditActivity;
import com.peldelia.product.adjust_light.AdjustLightControlActivity;
import com.peldelia.product.windowcover.MotorEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** Dim and colour a light, open, close, stop and position a curtain. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class LightAndCurtainTest extends ControlRun.WithServer {

    /** Moves a seek bar as a finger would: progress, then release. */
    static void slide(View bar, int progress) {
        // The cast fails for anything other than a SeekBar.
        SeekBar sb = (SeekBar) bar;
        // setProgress alone reports fromUser as false; the start and stop tracking calls that
        // follow give the listener the touch and the release a finger would.
        sb.setProgress(progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(sb).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(sb);
        l.onStopTrackingTouch(sb);
    }

    @Test
    public void dimAndColourALight() throws Exception {
        Activity main = ControlRun.toHome();
        // Waits for the row, which row() may first have to scroll into view, then slides its bar
        // to 30.
        slide(AppRun.waitFor(() -> ControlRun.row(main, "Colour light"), 20000).findViewById(R.id.seek_bar), 30);
        // The row shows the level as a percentage, and the server stores the plain number 30.
        assertTrue(ControlRun.waitRowText(main, "Colour light", R.id.tvLevel, "30%"));
        assertEquals("30", ControlRun.status(server, "Colour light", "level"));

        // A viewId of 0 clicks the row itself rather than one of its views.
        ControlRun.click(main, "Colour light", 0);
        Activity ctl = ControlRun.next(main);
        assertTrue(ctl instanceof AdjustLightColorControlActivity);
        slide(ctl.findViewById(R.id.sbBrightness), 60);
        assertTrue(AppRun.waitFor(() -> "60".equals(ControlRun.status(server, "Colour light", "level")), 10000));
        // The colour light is on at this point, so the on/off button switches it off.
        ctl.findViewById(R.id.btnOnOff).performClick();
        assertTrue(AppRun.waitFor(() -> "off".equals(ControlRun.status(server, "Colour light", "state")), 10000));
    }

    @Test
    public void dimmerWithoutBoundDriverCannotBeControlled() throws Exception {
        Activity main = ControlRun.toHome();
        // level 50 at the gateway, but no driver bound: the grid shows the floor and blocks the page
        assertTrue(ControlRun.rowText(main, "Dimmer", R.id.tvLevel), ControlRun.waitRowText(main, "Dimmer", R.id.tvLevel, "1%"));
        ControlRun.click(main, "Dimmer", 0);
        assertTrue(AppRun.waitFor(() -> "未绑定驱动，无法控制".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // No screen may be started for a dimmer without a driver; the toast is the only result of
        // the click.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void dimmerGetsADriverBoundInItsEditScreen() throws Exception {
        synchronized (server.getState()) {
            standin.State.Gateway gw = server.getState().gateway("A1B2C3D4E5F6");
            // currentTimeMillis % 100000 lies between 0 and 99999, so the device version becomes a
            // value from 100000 to 199999. It is changed together with the added driver so the app
            // has a new device list to fetch.
            gw.versions.put("device", 100000 + (int) (System.currentTimeMillis() % 100000));
            // Adds a device named Driver to the gateway's home data, inside the same lock.
            standin.HomeData.of(gw).addDevice("Driver", "Dimmable Light", "DimmableLDriver", "DD310-1", 2, "{}");
        }
        Activity main = ControlRun.toHome();
        Activity edit = ControlRun.openEdit(server, "Dimmer");
        assertTrue(edit instanceof AdjustLightEditActivity);
        RecyclerView drivers = edit.findViewById(R.id.bindRecycler);
        ((CompoundButton) edit.findViewById(R.id.switch_bind)).setChecked(true);
        assertTrue(AppRun.waitFor(() -> EditTest.shows(drivers, "Driver"), 10000));
        // Checks the first listed driver, which must be the one just added, as the id check below
        // asserts.
        drivers.getChildAt(0).findViewById(R.id.cb).performClick();
        edit.findViewById(R.id.btn_save).performClick();
        JsonObject sent = ControlRun.received(server, "device_mgmt", "device_edit", 1);
        assertEquals(ControlRun.device(server, "Driver").id, sent.getAsJsonObject("device")
                .getAsJsonArray("control_device_list").get(0).getAsJsonObject().get("device_id").getAsInt());
        // with the driver bound, the dimmer's control page opens from the grid
        shadowOf(main).clearNextStartedActivities();
        int dimmer = ControlRun.device(server, "Dimmer").id;
        // Waits until the local database for the signed-in account and this gateway holds a bind
        // row whose parent is the dimmer; only then is the grid click expected to open the control
        // page.
        assertTrue(AppRun.waitFor(() -> com.fentezo.baselib.greendao.DbManager.getInstance().getDaoSession("13800000000", "A1B2C3D4E5F6").getIDBindDao()
                .queryBuilder().where(com.fentezo.baselib.greendao.IDBindDao.Properties.ParentId.eq(dimmer)).count() > 0, 10000));
        ControlRun.click(main, "Dimmer", 0);
        assertTrue(ControlRun.next(main) instanceof AdjustLightControlActivity);
    }

    @Test
    public void curtainOpensStopsClosesAndMovesToALevel() throws Exception {
        Activity main = ControlRun.toHome();
        // Left opens, stop stops and right closes; the server records these as the states on, stop
        // and off.
        ControlRun.click(main, "Curtain", R.id.iv_left);
        assertTrue(AppRun.waitFor(() -> "on".equals(ControlRun.status(server, "Curtain", "state")), 10000));
        ControlRun.click(main, "Curtain", R.id.iv_stop);
        assertTrue(AppRun.waitFor(() -> "stop".equals(ControlRun.status(server, "Curtain", "state")), 10000));
        ControlRun.click(main, "Curtain", R.id.iv_right);
        assertTrue(AppRun.waitFor(() -> "off".equals(ControlRun.status(server, "Curtain", "state")), 10000));
        // The row's bar sets the curtain's level. row() is called directly, since the clicks above
        // already waited for this row.
        slide(ControlRun.row(main, "Curtain").findViewById(R.id.seek_bar), 40);
        assertTrue(AppRun.waitFor(() -> "40".equals(ControlRun.status(server, "Curtain", "level")), 10000));

        Activity motor = ControlRun.openEdit(server, "Curtain");
        assertTrue(motor instanceof MotorEditActivity);
        // Reverse turns the server's reverse flag on; open then sets the state to on again, this
        // time from the edit screen.
        motor.findViewById(R.id.btn_reverse).performClick();
        assertTrue(AppRun.waitFor(() -> "on".equals(ControlRun.status(server, "Curtain", "reverse")), 10000));
        motor.findViewById(R.id.btn_open).performClick();
        assertTrue(AppRun.waitFor(() -> "on".equals(ControlRun.status(server, "Curtain", "state")), 10000));
    }
}
