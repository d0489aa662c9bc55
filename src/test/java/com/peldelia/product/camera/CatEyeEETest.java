package com.peldelia.product.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brivaro.icvss.api.ICVSSUserInstance;
import com.peldelia.AppRun;
import com.peldelia.R;
import com.peldelia.product.cateye.control.CatEyeHomeActivity;
import com.peldelia.product.cateye.edit.CatEyeEEEditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The CE200 door unit (a peephole whose name is over 20 characters, role 52): its home and its own settings screen. */
@RunWith(RobolectricTestRunner.class)
public class CatEyeEETest {

    private static final String NAME = "CE2000000000000000000001";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = CameraRun.startServer();
        ICVSSUserInstance.setDevices(NAME + ":Gate:52");
        CameraRun.seedCamera(server, 5, NAME, "", -1);
    }

    @After
    public void tearDown() {
        AppRun.stop(server);
        ICVSSUserInstance.setDevices("");
    }

    /**
     * Home -> the door unit: its home shows the info read from it (woken first). Device
     * management -> its settings screen reads the device (version, storage, ring volume, light)
     * and switches the doorbell light off.
     */
    @Test
    public void doorUnitHomeAndSettings() throws Exception {
        Activity main = CameraRun.toMain();
        View card = CameraRun.homeCard(main, "Gate", 15000);
        assertNotNull("door unit on home", card);
        card.performClick();
        Activity home = AppRun.next(main, 5000);
        assertTrue(home instanceof CatEyeHomeActivity);
        TextView battery = home.findViewById(R.id.tv_battery);
        assertTrue(CameraRun.texts(home.getWindow().getDecorView()),
                AppRun.waitFor(() -> "电量:90%".equals(battery.getText().toString()), 10000));
        home.finish();

        Activity edit = CameraRun.fromDeviceManage(main, "Gate");
        assertTrue(edit instanceof CatEyeEEEditActivity);
        TextView version = edit.findViewById(R.id.tv_soft_ver);
        assertTrue(CameraRun.texts(edit.getWindow().getDecorView()),
                AppRun.waitFor(() -> "版本号:1.0.0".equals(version.getText().toString()), 10000));
        assertEquals("7000MB/7600MB", ((TextView) edit.findViewById(R.id.tv_storage)).getText().toString());
        assertEquals("3", ((TextView) edit.findViewById(R.id.tv_ring_level)).getText().toString());
        View light = edit.findViewById(R.id.iv_doorbell_light_switch);
        assertTrue(light.isSelected());
        light.performClick();
        assertTrue(AppRun.waitFor(() -> !light.isSelected(), 10000));
    }
}
